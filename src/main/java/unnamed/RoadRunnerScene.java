package unnamed;

import com.taltavik.game.EntityMap;
import com.taltavik.game.GameImage;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.SettingsStore;

import java.util.Vector;

import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;

/**
 * The game loop class. This handles the processing of the gameplay, such as graphics engine updates,
 * state transitions and rendering.
 */
public final class RoadRunnerScene {

    /**
     * The GameCanvas instance.
     */
    static GameCanvas display;

    /**
     * The current game speed.
     */
    public static float speed;

    /**
     * Extra lane spacing, raised in slow mode.
     */
    static float laneSpread = 0.0f;

    /**
     * Remaining camera shake amount.
     */
    private float shakeAmount;

    /**
     * Alternates the direction of the camera shake.
     */
    private boolean shakeFlipped;

    /**
     * The ground object that carries the scrolling road texture.
     */
    public static SceneObject road;

    /**
     * The manager for obstacles, coins, etc.
     */
    public static EntityManager2 entities;

    /**
     * Whether the game has started.
     */
    public static boolean started;

    /**
     * A wrapper for the graphics engine world.
     */
    public static Scene3D world;

    /**
     * Stores level data.
     */
    private static TrackMap track;

    /**
     * The current game score.
     */
    public static float score;

    /**
     * The floating text labels, such as "Speed up!".
     */
    Vector labels;

    /**
     * The main character.
     */
    static RunnerCharacter runner;

    /**
     * The point the camera looks at.
     */
    static float[] cameraPos;

    /**
     * Target vector.
     */
    private static float[] targetPos;

    /**
     * A camera position step.
     */
    private static float[] cameraStep;

    /**
     * A camera look direction step.
     */
    private static float[] cameraDelta;

    /**
     * Camera look position.
     */
    private static float[] cameraNext;

    /**
     * Number of steps.
     */
    private static int moveSteps;

    /**
     * If the camera is being moved.
     */
    private static boolean moving;

    /**
     * Current texture row.
     */
    private static int textureRow;

    /**
     * Height of the texture.
     */
    private static int textureHeight;

    /**
     * The texture pixels.
     */
    private byte[] roadPixels;

    /**
     * Timer for spawning tree obstacles.
     */
    private float spawnTimer;

    /**
     * The header icon.
     */
    static GameImage headerImage;

    /**
     * The coins gained at the end of the game level.
     */
    static int coinIncrement;

    /**
     * Time elapsed since the last frame.
     */
    static float deltaTime;

    /**
     * The countdown timer for the game over screen.
     */
    static float countdown;

    /**
     * The save me prompt image.
     */
    static GameImage saveMeImage;

    /**
     * The buy coins icon.
     */
    static GameImage buyPromptImage;

    /**
     * The cost for this revive.
     */
    public static int reviveCost;

    /**
     * Indicates that the buy coins splash is being shown.
     */
    public static boolean showBuyPrompt = false;

    /**
     * Constructor.
     *
     * @param display An instance of GameCanvas.
     * @param world   An instance of the Scene3D wrapper.
     */
    RoadRunnerScene(GameCanvas display, Scene3D world) {
        RoadRunnerScene.display = display;
        RoadRunnerScene.world = world;
    }

    private void resetState() {
        cameraPos = TransformUtils.makeVector(0.0f, 0.0f, -8.0f);
        targetPos = new float[3];
        cameraStep = new float[3];
        cameraDelta = new float[3];
        moving = false;
        score = 0.0f;

        speed = 0.23f;
        speed = -speed;

        shakeAmount = 0.05f;
        shakeFlipped = false;

        started = false;
        labels = new Vector();
        spawnTimer = -2.0f;
        coinIncrement = 0;
        deltaTime = 0.0f;
        countdown = 3.0f;
        reviveCost = 50;
    }

    /**
     * Instantiates the models, creates the terrain map, and loads the sounds and textures for the scene.
     */
    final void start() {
        try {

            resetState();

            // Generate the track
            track = new TrackMap();
            track.load("map.dat");

            // Initialize the entity manager
            entities = new EntityManager2();

            // Create the road object (not in slow mode)
            if (!display.slowDevice) {
                road = new SceneObject(EntityManager2.roadModel, 215, -1);
                road.model.appearances[0].getPolygonMode().setPerspectiveCorrectionEnable(true);
                road.transform.postTranslate(0.0f, 0.0f, -16.0f);
                road.transform.postScale(18, 6, 15);
            }

            // Create the runner
            runner = new RunnerCharacter(EntityManager2.girlModel);
            runner.setState(3, -1, 0);
            runner.transform.postTranslate(-0.51f, 0.5f, -4.3f);
            runner.transform.postRotate(180, 0, 1, 0);
            runner.transform.postScale(0.9f, 0.8f, 0.8f);

            for (int j = 0; j < runner.animSet.bounds.length; j++) {
                for (int k = 0; k < runner.animSet.bounds[j].length; k++) {
                    TransformUtils.scaleVector(0.9f, 0.8f, 0.8f, runner.animSet.bounds[j][k]);
                }
            }

        } catch (Exception e) {
            System.out.println("error:GameStart:" + e);
        }

        // Create the in-game sound effects
        if (GameCanvas.soundVolume != 0) {
            EntityManager.entities = new EntityMap();
            EntityManager.add(EntityIds.RUN, "/audio/run", -1);

            if (display.supportsMixing) {
                EntityManager.add(EntityIds.SHIFT, "/audio/shift", 1);
                EntityManager.add(EntityIds.JUMP, "/audio/jump", 1);
                EntityManager.add(EntityIds.COIN, "/audio/coin", 1);
                EntityManager.add(EntityIds.SLIDE, "/audio/slide", 1);
            }
        }

        started = true;

        // Load the road texture pixels for manipulation
        textureRow = 0;
        GameImage texture = new GameImage("/textures/road_texture.png");
        textureHeight = texture.image.getHeight();
        roadPixels = GameImage.getPixels(texture);

        // Create the initial trees (not in slow mode)
        if (!display.slowDevice) {
            spawnTrees(-10);
            spawnTrees(-15);
            spawnTrees(-20);
        }

        // Move the camera into place
        moveCamera(new float[]{0, 3, 0}, 50, cameraPos);

        headerImage = new GameImage("/header.png");

        if (display.slowDevice) {
            laneSpread = 0.3f;
        }
    }

    static void renderScene(Graphics3D graphics) {
        graphics.setCamera(world.camera, world.cameraTransform);

        // Render the road (not in slow mode)
        if (!display.slowDevice) {
            world.graphics3D.render(road.model.vertexBuffer, road.model.stripArray, road.model.appearances[0], road.transform);
        }

        // Render the runner
        graphics.render(runner.vertexBuffer, runner.indexBuffer, runner.animSet.appearances[0], runner.transform);

        // Render the obstacles and power-ups
        for (int i = 0; i < entities.entities.size(); i++) {
            SceneObject object = (SceneObject) entities.entities.elementAt(i);
            graphics.render(object.mesh, object.transform);
        }
    }

    /**
     * Updates the game state each frame (if the game is in the running state).
     *
     * @param deltaTime Time elapsed since the last frame.
     */
    final void update(float deltaTime) {
        RoadRunnerScene.deltaTime = deltaTime;

        // Speed is kept negative (the world scrolls toward -Z), so -speed is the positive forward
        // rate; at the start value 0.23 the track advances 2.5 × 0.23 = 0.575 units per unit of
        // deltaTime.
        track.distance += 2.5f * -speed * RoadRunnerScene.deltaTime;

        // Near the end of the map, jump back to an earlier part and clear the spawn flags
        if (track.distance >= 9990.0f) {
            // The loop goes back to distance 4200, not 0, so the opening stretch of the map is
            // played only once. The spawn flags are cleared below so that cells already passed can
            // spawn again.
            track.distance = 4200;

            for (int lane = 0; lane < 5; lane++) {
                // This clears 1000 cells per lane. That is the range track.distance / 10 can reach
                // before the 9990 wrap, plus the one-cell look-ahead.
                for (int i = 0; i < 1000; i++) {
                    TrackMap.spawned[lane][i] = false;
                }
            }
        }

        // Advance the camera along the street
        TransformUtils.translateBy(world.cameraTransform, 0, 0, speed * RoadRunnerScene.deltaTime);
        stepCamera();

        // Advance the road and scroll the street (not in slow mode)
        if (!display.slowDevice) {
            TransformUtils.translateBy(road.transform, 0, 0, speed * RoadRunnerScene.deltaTime);

            // Scroll the texture data
            textureRow += 2 * RoadRunnerScene.deltaTime * (-speed / 0.23F);

            if (textureRow >= textureHeight) {
                textureRow = 0;
                // When the row passes the texture height it wraps to 0. The whole texture is then
                // uploaded unshifted, so no wrapped copy is needed.
                road.model.appearances[0].getTexture(0).getImage().set(0, textureRow, textureHeight, textureHeight - textureRow, roadPixels);
            } else {
                // The image is uploaded from row textureRow downward, using the first (height -
                // textureRow) rows of pixels. The width argument is textureHeight, which assumes
                // the texture is square.
                road.model.appearances[0].getTexture(0).getImage().set(0, textureRow, textureHeight, textureHeight - textureRow, roadPixels);

                // Copy the rows that scrolled off the end to the top (3 bytes per pixel)
                int rowBytes = textureHeight * 3;
                // A new buffer is allocated every frame, sized to the number of rows that wrapped.
                // For example, textureRow 4 with a 64-wide texture gives 4 × 192 = 768 bytes.
                byte[] wrappedRows = new byte[textureRow * rowBytes];
                System.arraycopy(roadPixels, (textureHeight - textureRow) * rowBytes, wrappedRows, 0, textureRow * rowBytes);
                road.model.appearances[0].getTexture(0).getImage().set(0, 0, textureHeight, textureRow, wrappedRows);
            }

            // Spawn trees
            spawnTimer += speed * RoadRunnerScene.deltaTime;

            // The window between -2 and -3 fires the first tree pair once. Setting the timer to
            // -3.1 afterwards keeps it from firing again. The timer then runs on to -5, spawns the
            // second pair, and resets to 0, so the two pairs alternate.
            if (spawnTimer <= -2.0f && spawnTimer >= -3.0f) {
                SceneObject tree = new SceneObject(EntityManager2.tree2Model, 223, 1);
                tree.visible = false;
                // The tree is placed 29 units ahead of the camera, out past the visible area. It
                // starts hidden, and the entity manager presumably shows it as it approaches.
                tree.transform.postTranslate(-1.0f, 3.7f, world.getCameraZ() - 29.0f);
                tree.transform.postRotate(-15, 0, 0, 1);
                tree.transform.postScale(3, 6, 3);
                entities.addEntity(tree);

                tree = new SceneObject(EntityManager2.tree2Model, 223, 5);
                tree.visible = false;
                tree.transform.postTranslate(6.0f, 5.0f, world.getCameraZ() - 28.0f);
                tree.transform.postRotate(18, 0, 0, 1);
                tree.transform.postScale(4, 6, 3);
                entities.addEntity(tree);

                spawnTimer = -3.1f;
            } else if (spawnTimer <= -5.0f) {
                SceneObject tree = new SceneObject(EntityManager2.tree2Model, 223, 5);
                tree.visible = false;
                tree.transform.postTranslate(-4.0f, 3.7f, world.getCameraZ() - 29);
                tree.transform.postRotate(-12, 0, 0, 1);
                tree.transform.postScale(4, 6, 3);
                entities.addEntity(tree);

                tree = new SceneObject(EntityManager2.tree2Model, 223, 1);
                tree.visible = false;
                tree.transform.postTranslate(7.5f, 5.0f, world.getCameraZ() - 29);
                tree.transform.postRotate(45, 0, 1, 0);
                tree.transform.postRotate(16, 0, 0, 1);
                tree.transform.postScale(3, 6, 3);
                entities.addEntity(tree);

                spawnTimer = 0.0f;
            }
        }

        // Advance the runner along the street
        TransformUtils.translateBy(runner.transform, 0, 0, speed * RoadRunnerScene.deltaTime);

        runner.update(RoadRunnerScene.deltaTime);

        // While a slide is queued the jump gets two extra updates in the same frame, so it plays
        // at triple rate.
        if (runner.slideQueued) {
            runner.update(RoadRunnerScene.deltaTime);
            runner.update(RoadRunnerScene.deltaTime);
        }

        // Move the obstacles and power-ups
        entities.updateEntities(true);

        // This scans the current cell and the next one (distance to distance + 10, in steps of 10)
        // for every lane. Together with the spawned flags, each map cell spawns at most once per
        // pass through the map.
        int z = (int) track.distance;
        int lastZ = (int) track.distance + 10;

        int startLane = 0;

        // Lanes are numbered 1 to 5 for ItemSpawner, but startLane indexes the arrays from 0. The
        // two must stay one apart.
        for (int lane = 1; lane <= 5; lane++) {
            int zIdx = (int) track.distance / 10;

            // Only one matching cell value is acted on per cell. Any value outside 1 to 15 spawns
            // nothing and leaves the cell unflagged.
            for (int i = z; i <= lastZ; i += 10) {
                // Spawn obstacles and power-ups

                if (track.cells[startLane][zIdx] == 1 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    ItemSpawner.spawn(lane, 212);
                } else if (track.cells[startLane][zIdx] == 2 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    ItemSpawner.spawn(lane, 224);
                } else if (track.cells[startLane][zIdx] == 3 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    ItemSpawner.spawn(lane, 225);
                } else if (track.cells[startLane][zIdx] == 4 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    ItemSpawner.spawn(lane, 226);
                } else if (track.cells[startLane][zIdx] == 5 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    ItemSpawner.spawn(lane, 227);
                } else if (track.cells[startLane][zIdx] == 6 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    ItemSpawner.spawn(lane, 228);
                } else if (track.cells[startLane][zIdx] == 7 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    ItemSpawner.spawn(lane, 229);
                } else if (track.cells[startLane][zIdx] == 8 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    ItemSpawner.spawn(lane, 230);
                } else if (track.cells[startLane][zIdx] == 9 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    ItemSpawner.spawn(lane, 231);
                } else if (track.cells[startLane][zIdx] == 10 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    ItemSpawner.spawn(lane, 232);
                } else if (track.cells[startLane][zIdx] == 11 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    // Values 11 to 13 spawn a row of 5, 10 or 15 through spawnRow, instead of a
                    // single item of one type.
                    ItemSpawner.spawnRow(lane, 5);
                } else if (track.cells[startLane][zIdx] == 12 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    ItemSpawner.spawnRow(lane, 10);
                } else if (track.cells[startLane][zIdx] == 13 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    ItemSpawner.spawnRow(lane, 15);
                } else if (track.cells[startLane][zIdx] == 14 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    ItemSpawner.spawn(lane, 234);
                } else if (track.cells[startLane][zIdx] == 15 && !TrackMap.spawned[startLane][zIdx]) {
                    TrackMap.spawned[startLane][zIdx] = true;
                    ItemSpawner.spawn(lane, 221);
                }

                zIdx++;
            }

            startLane++;
        }

        // The score grows at half the forward speed. At the start speed that is 0.115 per unit of
        // deltaTime.
        score += (-speed / 2) * RoadRunnerScene.deltaTime;

        entities.checkCollisions();
    }

    /**
     * Handles a collision event on a per-entity basis.
     *
     * @param collision   The type of collision.
     * @param collidedObj The {@link SceneObject} that was collided with.
     */
    public static void onHitObstacle(int collision, SceneObject collidedObj) {
        // Only state 401 can crash. This keeps a second hit during the crash from re-triggering
        // the sound and repositioning the runner.
        if (world.state != 401) {
            return;
        }

        EntityManager.release(EntityIds.JUMP);
        // The shift sound is removed here. restart re-adds it, so the two must stay paired.
        EntityManager.remove(EntityIds.SHIFT);
        EntityManager.add(EntityIds.CRASH, "/audio/crash", 1);

        EntityManager.trigger(EntityIds.CRASH);
        world.state = 405;
        runner.setState(5, -1, 0);

        runner.crashTimer = -100;
        // The Y values are captured after the switch to state 5, so the keyframe comes from the
        // crash animation.
        runner.crashBaseY = TransformUtils.getTranslationY(runner.transform) - runner.animSet.bounds[runner.state][runner.frame][1] / 2.0f;
        TransformUtils.translateBy(runner.transform, 0.0f, 0.0f, -0.3f);
        runner.crashHeight = TransformUtils.getTranslationY(runner.transform) - 0.5f;
        runner.animVariant = collision;

        // Undo the current tilt
        TransformUtils.rotateKeepTranslation(runner.transform, -runner.rotationAccum, 0.0f, 0.0f);
        runner.rotationAccum = 0.0f;

        // Turn the runner towards the lane it was moving to
        if (runner.laneIndex != runner.targetLane) {
            if (runner.laneIndex > runner.targetLane) {
                TransformUtils.rotateKeepTranslation(runner.transform, 0.0f, 25.0f, 0.0f);
            } else {
                TransformUtils.rotateKeepTranslation(runner.transform, 0.0f, -25.0f, 0.0f);
            }
        }

        // Place the runner right in front of the obstacle
        if (collision == 0) {
            // The 0.4 offset leaves a small gap between the runner and the obstacle.
            float runnerFront = TransformUtils.getTranslationZ(runner.transform) - runner.animSet.bounds[runner.state][0][2] / 2.0f + 0.4f;
            float obstacleBack = TransformUtils.getTranslationZ(collidedObj.transform) + collidedObj.model.size[2] / 2.0f;
            TransformUtils.translateBy(runner.transform, 0.0f, 0.0f, obstacleBack - runnerFront);
        }
    }

    /**
     * Restarts the game when it has ended.
     */
    public final void restart() {
        // The camera is reset to identity before lookAt, so the accumulated forward translation
        // and any shake are removed.
        world.cameraTransform.setIdentity();

        if (!display.slowDevice) {
            float[] upDirection = {0.0f, 10.0f, 0.0f};
            float[] cameraLookPos = {0.0f, 0.0f, -8.0f};
            world.lookAt(upDirection, cameraLookPos);
        } else {
            float[] aimPos = {0.0f, 3.0f, 0.0f};
            float[] cameraLookPos = {0.0f, 0.0f, -8.0f};
            world.lookAt(aimPos, cameraLookPos);
        }

        resetState();

        // Reset the map and entities
        track.load("map.dat");
        // Every entity is cleared, including trees. The initial trees are re-spawned below, but
        // only when memory is not low.
        entities.entities.removeAllElements();

        // Reset the road (not in slow mode)
        if (!display.slowDevice) {
            road.transform.setIdentity();
            road.transform.postTranslate(0.0f, 0.0f, -16.0f);
            road.transform.postScale(18, 6, 15);
        }

        // Reset the runner
        runner.transform.setIdentity();
        runner.setState(3, -1, 0);
        runner.transform.postTranslate(-0.51f, 0.5f, -4.3f);
        runner.transform.postRotate(180, 0, 1, 0);
        runner.transform.postScale(0.9f, 0.8f, 0.8f);
        // Lane index 1 matches the lane the start position -0.51 X is placed in.
        runner.laneIndex = 1;

        textureRow = 0;
        started = true;

        // Initial trees
        if (!display.slowDevice) {
            spawnTrees(-10);
            spawnTrees(-15);
            spawnTrees(-20);

            // Move the camera into place
            moveCamera(new float[]{0, 3, 0}, 50, cameraPos);
        }

        EntityManager.remove(EntityIds.CRASH);
        EntityManager.remove(EntityIds.REVIVE);
        EntityManager.add(EntityIds.SHIFT, "/audio/shift", 1);
    }

    /**
     * Updates the game state each frame (if the game is in the dead state).
     *
     * @param deltaTime Time elapsed since the last frame.
     */
    final void updateCrash(float deltaTime) {

        stepCamera();
        runner.update(deltaTime);

        // Move the obstacles and power-ups
        entities.updateEntities(false);
        entities.checkCollisions();

        // Shake the camera
        if (shakeAmount > 0.0f) {
            // The shake lasts 0.05 / 0.005 = 10 frames. Alternating the sign each frame makes the
            // rotations cancel in pairs, so the camera ends roughly where it started.
            shakeAmount -= 0.005f;

            if (shakeFlipped) {
                shakeFlipped = false;
                TransformUtils.rotateKeepTranslation(world.cameraTransform, 0, 1, 1);
            } else {
                shakeFlipped = true;
                TransformUtils.rotateKeepTranslation(world.cameraTransform, 0, -1, -1);
            }
        }
    }

    /**
     * Draws the actual frame to the screen (if the game is in the dead state).
     *
     * @param graphics The Graphics3D interface.
     */
    static void renderFrame(Graphics3D graphics) {
        renderScene(graphics);
    }

    /**
     * Ends the game, stores a new top score, and prompts for a name if the default player name is still set.
     */
    static void endGame() {
        world.state = 406;
        // The top score is stored as a truncated int, so a fractional score never counts as a new
        // record.
        if ((int) score > GameCanvas.topScore) {
            GameCanvas.topScore = (int) score;
            SettingsStore.put("topScore", String.valueOf(GameCanvas.topScore));
        }

        if (GameCanvas.playerName.trim().equals("Player")) {
            // Ask for the player's name
            GameMIDlet.instance.getUserInput();
        }
    }

    /**
     * Puts the runner back into the running state if it is in state 1.
     */
    static void recoverRunner() {
        if (runner.state == 1) {
            runner.setState(3, -1, 0);
        }
    }

    /**
     * Moves the camera to a new position. This tweening effect makes the camera move smoothly to the target position. It is
     * stepped by {@link #stepCamera()}.
     *
     * @param targetPos The destination position.
     * @param steps     The amount of steps to take to reach the destination.
     * @param moveToPos The destination look position.
     */
    public static void moveCamera(float[] targetPos, int steps, float[] moveToPos) {
        if (display.slowDevice) {
            return;
        }
        // Only X and Y are interpolated toward the target. The Z step is targetPos[2] / steps, a
        // relative amount rather than a difference, because the camera's Z keeps moving forward
        // each frame.
        float[] currentPos = TransformUtils.getTranslation(world.cameraTransform);

        RoadRunnerScene.targetPos = targetPos;
        moveSteps = steps;
        cameraNext = moveToPos;

        // steps must be non-zero. With 50 steps and a target Y of 3 from Y 0, each step moves
        // 0.06.
        cameraStep[0] = (targetPos[0] - currentPos[0]) / steps;
        cameraStep[1] = (targetPos[1] - currentPos[1]) / steps;
        cameraStep[2] = targetPos[2] / steps;
        cameraDelta[0] = (cameraNext[0] - cameraPos[0]) / steps;
        cameraDelta[1] = (cameraNext[1] - cameraPos[1]) / steps;
        cameraDelta[2] = 0.0f;
        moving = true;
    }

    /**
     * Steps the current camera movement.
     */
    private static void stepCamera() {
        if (moving) {

            float[] pos = TransformUtils.getTranslation(world.cameraTransform);

            // The current Z is kept, so forward travel in update is not overwritten by the tween.
            float[] posTarget = new float[]{pos[0] + cameraStep[0], pos[1] + cameraStep[1], pos[2]};

            if (moveSteps > 0) {
                cameraPos[0] += cameraDelta[0];
                cameraPos[1] += cameraDelta[1];
                cameraPos[2] += cameraDelta[2];

                world.lookAt(posTarget, cameraPos);

                moveSteps--;
            } else {
                world.lookAt(targetPos, cameraPos);
                // cameraPos now refers to the same array the caller passed in, not a copy.
                cameraPos = cameraNext;
                moving = false;
            }
        }
    }

    /**
     * Spawns multiple trees in the distance.
     *
     * @param z The z position.
     */
    private static void spawnTrees(float z) {

        SceneObject tree = new SceneObject(EntityManager2.tree2Model, 223, 1);
        tree.visible = false;

        tree.transform.postTranslate(-1.0f, 3.7f, z - 1);
        tree.transform.postRotate(-15, 0, 0, 1);
        tree.transform.postScale(3, 6, 3);
        entities.addEntity(tree);

        tree = new SceneObject(EntityManager2.tree2Model, 223, 5);
        tree.visible = false;
        tree.transform.postTranslate(6.0f, 5.0f, z);
        tree.transform.postRotate(18, 0, 0, 1);
        tree.transform.postScale(4, 6, 3);
        entities.addEntity(tree);

        tree = new SceneObject(EntityManager2.tree2Model, 223, 5);
        tree.visible = false;
        tree.transform.postTranslate(-4.0f, 3.7f, z - 3);
        tree.transform.postRotate(-12, 0, 0, 1);
        tree.transform.postScale(4, 6, 3);
        entities.addEntity(tree);

        tree = new SceneObject(EntityManager2.tree2Model, 223, 1);
        tree.visible = false;
        tree.transform.postTranslate(7.5f, 5.0f, z - 2);
        tree.transform.postRotate(45, 0, 1, 0);
        tree.transform.postRotate(16, 0, 0, 1);
        tree.transform.postScale(3, 6, 3);
        entities.addEntity(tree);
    }

    /**
     * Adds the collected coins and either offers a revive or ends the game.
     */
    public static void offerRevive() {
        GameCanvas.coins += coinIncrement;

        // If the player has enough coins, offer a revive; otherwise store the total and end the game
        if (GameCanvas.coins >= reviveCost) {
            world.state = 407;
            countdown = 100.0f;
            clearOverlays();
            saveMeImage = new GameImage("/saveme.png");
            GameCanvas.coins += coinIncrement;
        } else {

            clearOverlays();
            endGame();

            SettingsStore.put("totalCoins", GameCanvas.coins + "");
        }
    }

    public static void revive() {
        if (GameCanvas.coins >= reviveCost) {
            // Use coins to revive
            GameCanvas.coins = GameCanvas.coins - reviveCost;
            GameCanvas.coins -= coinIncrement;
            // Each revive doubles the cost: 50, 100, 200 and so on. resetState returns it to 50.
            reviveCost = reviveCost << 1;

            // Remove all visible obstacles and power-ups
            for (int idx = 0; idx < entities.entities.size(); idx++) {
                SceneObject entity = (SceneObject) entities.entities.elementAt(idx);

                // Id 233 entities are kept. Removing an element shifts the later ones down, so
                // idx is stepped back to avoid skipping the next entity.
                if (entity.visible && entity.id != 233) {
                    entities.entities.removeElement(entity);

                    idx--;
                }
            }

            // Reset the player and move them back a few units
            runner.transform.setIdentity();
            runner.transform.postTranslate(-0.51f, 0.5f, -4.3f);
            runner.transform.postRotate(180, 0, 1, 0);
            runner.transform.postScale(0.9f, 0.8f, 0.8f);
            // The runner is put 4.3 units ahead of the camera's current Z, not at the starting Z,
            // so it resumes where the crash happened.
            TransformUtils.setTranslationZ(runner.transform, TransformUtils.getTranslationZ(world.cameraTransform) - 4.3f);

            runner.state = 3;
            runner.frame = 0;
            runner.laneIndex = 1;

            if (!display.slowDevice) {
                world.lookAt(TransformUtils.makeVector(0, 3, 0), cameraPos);
            }

            EntityManager.remove(EntityIds.CRASH);
            EntityManager.add(EntityIds.REVIVE, "/audio/revive", 1);
            EntityManager.trigger(EntityIds.REVIVE);

            saveMeImage = null;

            // loadBackgrounds restores the images that clearOverlays dropped when the revive offer
            // appeared.
            loadBackgrounds();

            world.state = 401;
        } else {
            buyPromptImage = new GameImage("/buyprompt.png");
            showBuyPrompt = true;
        }
    }

    /**
     * Removes image resources to free-up memory for 3D rendering.
     */
    private static void clearOverlays() {
        headerImage = null;
        world.pauseIcon = null;

        if (display.slowDevice) {
            // In slow mode, every background except the current one is dropped. The one in view
            // stays available to draw.
            for (int idx = 0; idx < 4; idx++) {
                if (idx != world.backgroundIndex) {
                    world.backgrounds[idx] = null;
                }
            }
        }
    }

    public static void loadBackgrounds() {
        headerImage = new GameImage("/header.png");
        world.pauseIcon = new GameImage("/pause.png");

        // Load the background images
        if (display.slowDevice) {
            String path = "/textures/road/";
            // Both memory branches load from the same path.
            if (Runtime.getRuntime().totalMemory() >= 3670016L) {
                path = "/textures/road/";
            }

            world.backgrounds[0] = new Background();
            Image2D background = new Image2D(Image2D.RGB, new GameImage(path + "1.png").image);
            world.backgrounds[0].setImage(background);

            world.backgrounds[1] = new Background();
            background = new Image2D(Image2D.RGB, new GameImage(path + "2.png").image);
            world.backgrounds[1].setImage(background);

            world.backgrounds[2] = new Background();
            background = new Image2D(Image2D.RGB, new GameImage(path + "3.png").image);
            world.backgrounds[2].setImage(background);

            world.backgrounds[3] = new Background();
            background = new Image2D(Image2D.RGB, new GameImage(path + "4.png").image);
            world.backgrounds[3].setImage(background);
        }
    }
}
