/*
 * Holds the shared models and the live list of scene objects. The constructor loads each model
 * into a static field once, skips some on slow devices, and rescales each model's size box.
 * updateEntities moves the listed objects along Z, spins and flings coins, and drops objects past
 * the camera. checkCollisions tests each visible object's box against the runner's box and reports
 * coin pickups or obstacle hits.
 */
package unnamed;

import java.util.Vector;

public final class EntityManager2 {
    Vector entities = new Vector();
    public static Model roadModel;
    public static Model tree1Model;
    public static Model tree2Model;
    public static Model tree1LodModel;
    public static Model tree2LodModel;
    public static Model bushModel;
    public static Model crateModel;
    public static Model trunkModel;
    public static Model trunkAltModel;
    public static Model boardModel;
    public static Model boardAltModel;
    public static Model boardSideModel;
    public static Model coinModel;
    public static Model cartModel;
    public static AnimationSet girlModel;

    EntityManager2() {
        String[] str = new String[]{"/textures/girl_texture.png"};
        // These hold per-animation frame counts and durations, matched by index. Slot 3 gets 4
        // frames, or 8 when the runtime reports at least 3670016 bytes (3.5 MiB) of total memory.
        int[] frameCounts = new int[]{1, 1, 1, 4, 1, 1};
        if (Runtime.getRuntime().totalMemory() >= 3670016L) {
            frameCounts[3] = 8;
        }
        int[] durations = new int[]{0, 1000, 0, 400, 0, 0};
        girlModel = new GirlModel(str, frameCounts, durations);
        String[] tree1Textures = new String[]{"/textures/tree1.png"};
        tree1Model = new TreeModel(tree1Textures);
        // In slow mode tree2Model, tree2LodModel and roadModel stay null, so callers must
        // not use them there.
        if (!Scene3D.canvas.slowDevice) {
            str = new String[]{"/textures/tree2.png"};
            tree2Model = new TreeModel2(str);
            tree2LodModel = new Bush2Model(str);
        }
        tree1LodModel = new Bush1Model(tree1Textures);
        str = new String[]{"/textures/bush3.png"};
        bushModel = new BushModel(str);
        str = new String[]{"/textures/crate.png"};
        crateModel = new CrateModel(str);
        // The factors passed with size reshape the box that checkCollisions reads, so changing
        // them changes how close the runner must come to hit the object.
        TransformUtils.scaleVector(0.7f, 0.6f, 0.5f, crateModel.size);
        str = new String[]{"/textures/trunk.png"};
        trunkModel = new TrunkModel(str);
        TransformUtils.scaleVector(3.5f, 3.5f, 3.0f, trunkModel.size);
        trunkAltModel = new TrunkAltModel(str);
        TransformUtils.scaleVector(1.0f, 1.0f, 1.0f, trunkAltModel.size);
        str = new String[]{"/textures/board.png"};
        boardModel = new BoardModel2(str);
        TransformUtils.scaleVector(1.5f, 1.5f, 2.0f, boardModel.size);
        boardAltModel = new BoardModel3(str);
        TransformUtils.scaleVector(1.5f, 1.5f, 2.0f, boardAltModel.size);
        boardSideModel = new BoardModel(str);
        TransformUtils.scaleVector(1.0f, 1.0f, 1.0f, boardSideModel.size);
        str = new String[]{"/textures/coin.png"};
        coinModel = new CoinModel(str);
        // Coins get a different Z factor depending on the slowDevice flag of
        // RoadRunnerScene.display.
        if (RoadRunnerScene.display.slowDevice) {
            TransformUtils.scaleVector(0.4f, 0.4f, 1.0f, coinModel.size);
        } else {
            TransformUtils.scaleVector(0.4f, 0.4f, 0.8f, coinModel.size);
        }
        str = new String[]{"/textures/cart.png"};
        cartModel = new CartModel(str);
        TransformUtils.scaleVector(1.8f, 4.0f, 1.8f, cartModel.size);
        if (!Scene3D.canvas.slowDevice) {
            str = new String[]{"/textures/road_texture.png"};
            roadModel = new RoadModel(str);
        }
    }

    /**
     * Appends without a duplicate check, so an object added twice is moved and collision-tested
     * twice per frame.
     */
    public final void addEntity(SceneObject obj) {
        this.entities.addElement(obj);
    }

    /**
     * Objects beyond camera Z plus 1 are removed. Objects from id 233 within 31 units spin, and
     * those marked collected (group 99) also drift away.
     */
    public final void updateEntities(boolean move) {
        int i = 0;
        while (i < this.entities.size()) {
            SceneObject obj = (SceneObject)this.entities.elementAt(i);
            boolean del = false;
            // z is read before this frame's move, so both the removal test and the 31-unit spin
            // range use the position from before the move.
            float z = TransformUtils.getTranslationZ(obj.transform);
            float camZ = RoadRunnerScene.world.getCameraZ();
            if (z - 1.0f > camZ) {
                del = true;
            } else {
                if (move) {
                    TransformUtils.translateBy(obj.transform, 0.0f, 0.0f, -RoadRunnerScene.speed * RoadRunnerScene.deltaTime);
                }
                if (obj.id == 233 && z + 31.0f > camZ) {
                    TransformUtils.rotateKeepTranslation(obj.transform, 0.0f, 10.0f * RoadRunnerScene.deltaTime, 0.0f);
                    if (obj.group == 99) {
                        // Per unit of deltaTime a collected coin drifts -0.3 in X, 0.2 in Y and
                        // -0.5 in Z. With deltaTime 0.1 that is -0.03, 0.02 and -0.05.
                        TransformUtils.translateBy(obj.transform, -0.3f * RoadRunnerScene.deltaTime, 0.2f * RoadRunnerScene.deltaTime, -0.5f * RoadRunnerScene.deltaTime);
                        // The exit threshold depends on lane: lane 3 gives -1.5, lane 2 gives -3.0
                        // and lane 5 gives -0.75.
                        if (TransformUtils.getTranslationX(obj.transform) < -3.0f / (obj.lane - 1)) {
                            del = true;
                        }
                    }
                }
            }
            if (del) {
                this.entities.removeElement(obj);
                // Stepping back cancels the ++i below, so the element that shifts into slot i
                // after removal is checked next instead of skipped.
                --i;
            }
            ++i;
        }
    }

    /**
     * Tests each visible object's axis-aligned box against the runner's box for the runner's
     * current state; invisible objects are skipped entirely.
     */
    public final void checkCollisions() {
        int i = 0;
        while (i < this.entities.size()) {
            SceneObject obj = (SceneObject)this.entities.elementAt(i);
            if (obj.visible) {
                // The a and b values are min corners: translation minus half the size. An object
                // at X 0 with width 1 spans -0.5 to 0.5.
                float aX = TransformUtils.getTranslationX(obj.transform) - obj.model.size[0] / 2.0f;
                float aY = TransformUtils.getTranslationY(obj.transform) - obj.model.size[1] / 2.0f;
                float aZ = TransformUtils.getTranslationZ(obj.transform) - obj.model.size[2] / 2.0f;
                float bX = TransformUtils.getTranslationX(RoadRunnerScene.runner.transform) - RoadRunnerScene.runner.animSet.bounds[RoadRunnerScene.runner.state][0][0] / 2.0f;
                float bY = TransformUtils.getTranslationY(RoadRunnerScene.runner.transform) - RoadRunnerScene.runner.animSet.bounds[RoadRunnerScene.runner.state][0][1] / 2.0f;
                float bZ = TransformUtils.getTranslationZ(RoadRunnerScene.runner.transform) - RoadRunnerScene.runner.animSet.bounds[RoadRunnerScene.runner.state][0][2] / 2.0f;
                // Shifts the runner's box up 0.3 and right 0.56 before testing, and the shifted bY
                // also feeds the bY >= 1.3 checks below.
                bY += 0.3f;
                bX += 0.56f;
                // Two boxes overlap unless some axis separates them, with one min corner beyond
                // the other box's max. On X, an object spanning [-0.5, 0.5] and a runner 0.6 wide
                // at X 0 give bX 0.26 and a span of [0.26, 0.86], so they overlap.
                if (!(bX > aX + obj.model.size[0] || aX > bX + RoadRunnerScene.runner.animSet.bounds[RoadRunnerScene.runner.state][0][0] || bY > aY + obj.model.size[1] || aY > bY + RoadRunnerScene.runner.animSet.bounds[RoadRunnerScene.runner.state][0][1] || bZ > aZ + obj.model.size[2] || aZ > bZ + RoadRunnerScene.runner.animSet.bounds[RoadRunnerScene.runner.state][0][2])) {
                    if (obj.id == 233) {
                        // Marking group 99 starts the fly-away in updateEntities. The coin stays
                        // in the list and stays visible, but counts only on its first hit.
                        if (obj.group != 99) {
                            obj.group = 99;
                            EntityManager.trigger(EntityIds.COIN);
                            RoadRunnerScene.coinIncrement++;
                        }
                    } else {
                        // true when the runner's pose or height lets it pass this obstacle
                        boolean avoided = obj.id == 228 || obj.id == 230 ? RoadRunnerScene.runner.state == 4 : (obj.id == 234 ? (obj.group == 99 ? obj.lane > RoadRunnerScene.runner.laneIndex + 2 && bY >= 1.3f : obj.lane < RoadRunnerScene.runner.laneIndex + 2 && bY >= 1.3f) : false);
                        if (!avoided) {
                            // The type-0 hit is for a same-lane front hit not on id 228, or any
                            // hit on ids 230 and 231. Other hits are type 1.
                            if (RoadRunnerScene.runner.laneIndex + 2 == obj.lane && aZ < bZ && obj.id != 228 || obj.id == 230 || obj.id == 231) {
                                RoadRunnerScene.onHitObstacle(0, obj);
                            } else {
                                RoadRunnerScene.onHitObstacle(1, obj);
                            }
                        }
                    }
                }
            }
            ++i;
        }
    }
}
