/*
 * Creates game objects in front of the camera for the runner scene. spawn picks a model by numeric
 * id and places it at camera z minus 31. Its x offset is proportional to lane minus 3, so lane 3
 * is centered, and most branches widen that offset by RoadRunnerScene.laneSpread. The object is
 * then added to RoadRunnerScene.entities. spawnRow lays a line of coins the same way. Because M3G
 * transforms post-multiply, the last postScale acts on the model first, then the rotation, then
 * the translation. Ids not matched below create nothing.
 */
package unnamed;

public final class ItemSpawner {

    /**
     * The branches for ids 212, 224, 225 and 226 build their objects with visible false, so they
     * start hidden; the other object branches start visible.
     */
    public static void spawn(int lane, int id) {

        if (id == 212) {
            SceneObject sceneObject = new SceneObject(EntityManager2.tree1Model, id, lane);
            sceneObject.visible = false;
            // With lane 5 and laneSpread 0, x = 2 * 1.5 + 1.4 = 4.4.
            sceneObject.transform.postTranslate((lane - 3) * (1.5f + RoadRunnerScene.laneSpread) + 1.4f, 1.8f, RoadRunnerScene.world.getCameraZ() - 31);
            if (lane == 5) {
                sceneObject.transform.postRotate(-30f, 0, 1, 0);
            }
            // Because the scale is posted last, it is applied before the rotation, so the
            // non-uniform scale shapes the tree before it is turned.
            sceneObject.transform.postScale(5, 6, 4);
            RoadRunnerScene.entities.addEntity(sceneObject);
        } else if (id == 224) {
            SceneObject sceneObject = new SceneObject(EntityManager2.tree1LodModel, id, lane);
            sceneObject.visible = false;
            // With lane 1 and laneSpread 0, x = -2 * 2.2 + 0.5 = -3.9.
            sceneObject.transform.postTranslate((lane - 3) * (2.2f + RoadRunnerScene.laneSpread) + 0.5f, 0.5f, RoadRunnerScene.world.getCameraZ() - 31);
            // Lane 1 leans -20 degrees about z and every other lane leans +20, mirroring the tilt.
            if (lane == 1) {
                sceneObject.transform.postRotate(-20f, 0, 0, 1);
            } else {
                sceneObject.transform.postRotate(20f, 0, 0, 1);
            }
            sceneObject.transform.postScale(2.5f, 2.5f, 3);
            RoadRunnerScene.entities.addEntity(sceneObject);
        } else if (id == 225) {

            // Skipped in slow mode, which leaves tree2LodModel unloaded.
            if (!Scene3D.canvas.slowDevice) {
                SceneObject sceneObject = new SceneObject(EntityManager2.tree2LodModel, id, lane);
                sceneObject.visible = false;
                sceneObject.transform.postTranslate((lane - 3) * (2.2f + RoadRunnerScene.laneSpread) + 0.5f, 0.3f, RoadRunnerScene.world.getCameraZ() - 31);
                sceneObject.transform.postScale(2.0f, 2.0f, 2.0f);
                RoadRunnerScene.entities.addEntity(sceneObject);
            }
        } else if (id == 226) {
            SceneObject sceneObject = new SceneObject(EntityManager2.bushModel, id, lane);
            sceneObject.visible = false;
            sceneObject.transform.postTranslate((lane - 3) * (2.2f + RoadRunnerScene.laneSpread) + 0.5f, 0.5f, RoadRunnerScene.world.getCameraZ() - 31);
            if (lane == 1) {
                sceneObject.transform.postRotate(-20f, 0, 0, 1);
            } else {
                sceneObject.transform.postRotate(20f, 0, 0, 1);
            }
            sceneObject.transform.postScale(2.5f, 2.5f, 3);
            RoadRunnerScene.entities.addEntity(sceneObject);
        } else if (id == 227) {
            SceneObject sceneObject = new SceneObject(EntityManager2.crateModel, id, lane);
            sceneObject.visible = true;
            // Crates ignore laneSpread: lane 4 always sits at x = 1.9.
            sceneObject.transform.postTranslate((lane - 3) * 1.9f, 0.7f, RoadRunnerScene.world.getCameraZ() - 31);
            sceneObject.transform.postScale(0.7f, 0.6f, 0.5f);
            RoadRunnerScene.entities.addEntity(sceneObject);
        } else if (id == 228) {
            SceneObject sceneObject = new SceneObject(EntityManager2.trunkModel, id, lane);
            sceneObject.visible = true;
            // The trunk is centered at x = 0 whatever its lane, and its x scale widens with
            // laneSpread, for example to 4.0 at a spread of 0.5.
            sceneObject.transform.postTranslate(0, 1, RoadRunnerScene.world.getCameraZ() - 31);
            sceneObject.transform.postScale(3.5f + RoadRunnerScene.laneSpread, 3.5f, 3.0f);
            RoadRunnerScene.entities.addEntity(sceneObject);
        } else if (id == 229) {
            SceneObject sceneObject = new SceneObject(EntityManager2.trunkAltModel, id, lane);
            sceneObject.visible = true;
            sceneObject.transform.postTranslate((lane - 3) * (1.8f + RoadRunnerScene.laneSpread), 0.5f, RoadRunnerScene.world.getCameraZ() - 31);
            sceneObject.transform.postScale(1, 1, 1);
            RoadRunnerScene.entities.addEntity(sceneObject);
        } else if (id == 230) {
            SceneObject sceneObject = new SceneObject(EntityManager2.boardModel, id, lane);
            sceneObject.visible = true;
            sceneObject.transform.postTranslate((lane - 3) * (2.0f + RoadRunnerScene.laneSpread), 1.5f, RoadRunnerScene.world.getCameraZ() - 31);
            sceneObject.transform.postScale(1.5f, 1.5f, 2.0f);
            RoadRunnerScene.entities.addEntity(sceneObject);
        } else if (id == 231) {
            SceneObject sceneObject = new SceneObject(EntityManager2.boardAltModel, id, lane);
            sceneObject.visible = true;
            sceneObject.transform.postTranslate((lane - 3) * (2.0f + RoadRunnerScene.laneSpread), 1.5f, RoadRunnerScene.world.getCameraZ() - 31);
            sceneObject.transform.postScale(1.5f, 1.5f, 2.0f);
            RoadRunnerScene.entities.addEntity(sceneObject);
        } else if (id == 232) {
            SceneObject sceneObject = new SceneObject(EntityManager2.boardSideModel, id, lane);
            sceneObject.visible = true;
            sceneObject.transform.postTranslate((lane - 3) * (1.8f + RoadRunnerScene.laneSpread), 0.5f, RoadRunnerScene.world.getCameraZ() - 31);
            sceneObject.transform.postScale(1.0f, 1.0f, 1.0f);
            RoadRunnerScene.entities.addEntity(sceneObject);
        } else if (id == 234) {
            SceneObject sceneObject = new SceneObject(EntityManager2.cartModel, id, lane);
            sceneObject.visible = true;
            sceneObject.transform.postTranslate((lane - 3) * (1.7f + RoadRunnerScene.laneSpread) + 0.5f, 1, RoadRunnerScene.world.getCameraZ() - 31);
            // Lanes 4 and 5 shift one unit left, face the opposite way and join group 99; lane 5
            // at spread 0 ends at x = 2 * 1.7 + 0.5 - 1 = 2.9.
            if (lane == 4 || lane == 5) {
                sceneObject.transform.postTranslate(-1f, 0.0f, 0.0f);
                sceneObject.transform.postRotate(180f, 0, 1, 0);
                sceneObject.group = 99;
            }

            sceneObject.transform.postScale(1.8f, 2.0f, 1.8f);
            RoadRunnerScene.entities.addEntity(sceneObject);
        } else if (id == 221) {

            // Each boost drives speed 0.045 further negative; once it is below -0.6 further boosts
            // are ignored, so a boost at exactly -0.6 still lands at -0.645.
            if (RoadRunnerScene.speed < -0.6f) {
                return;
            }
            // The boost shows a label and changes speed but creates no scene object.
            Scene3D.gameplay.labels.addElement(new TransformUtils("Speed up!", GameCanvas.width / 2, GameCanvas.height / 4, GameCanvas.height / 4 - 60));
            RoadRunnerScene.speed -= 0.045f;
            // Also shortens the running cycle (animation 3) by 12 each boost.
            RoadRunnerScene.runner.animSet.durations[3] -= 12;

        }
    }

    /**
     * Coins use id 233 and a lane pitch of 1.7 plus laneSpread, since spacing subtracts 0.5 from
     * 2.2; coin i sits 2*i further along z, so len 3 gives z offsets -31, -33 and -35 from the
     * camera.
     */
    public static void spawnRow(int lane, int len) {
        float spacing = RoadRunnerScene.laneSpread - 0.5f;
        for (int i = 0; i < len; i++) {
            SceneObject sceneObject = new SceneObject(EntityManager2.coinModel, 233, lane);
            sceneObject.visible = true;
            sceneObject.transform.postTranslate((lane - 3) * (2.2f + spacing), 1, RoadRunnerScene.world.getCameraZ() - 31 - (i << 1));
            sceneObject.transform.postScale(0.4f, 0.4f, 0.4f);
            RoadRunnerScene.entities.addEntity(sceneObject);
        }
    }

}
