package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.m3g.Transform;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.game.HeadlessGame;

/**
 * The collision rules and the camera, on a started run whose game loop is then stopped (no
 * current screen), so the test moves the runner and the obstacles itself.
 */
public class CollisionTest {

    private static RunnerCharacter runner;

    @BeforeClass
    public static void startAndFreezeARun() throws Exception {
        HeadlessGame.toMainMenu();
        HeadlessGame.key(HeadlessGame.midlet.gameCanvas.getKeyCode(Canvas.FIRE));
        HeadlessGame.waitFor(() -> RoadRunnerScene.world != null && RoadRunnerScene.world.state == 401, 10000);
        // Clearing the screen stops the loop. The sleep lets a frame already under way finish
        // before the runner is taken over.
        GameCanvas.currentScreen = null;
        Thread.sleep(300);
        runner = RoadRunnerScene.runner;
    }

    /** Puts the runner in lane 1 at height y, in the given pose, with a single obstacle at its spot. */
    private static SceneObject collide(Model model, int id, int index, float y, int pose, float dx, float dz) {
        // A hit leaves the world in 405, so each case first puts it back to 401 to read only its
        // own outcome.
        RoadRunnerScene.world.state = 401;
        runner.state = pose;
        runner.laneIndex = 1;
        runner.targetLane = 1;
        // Resetting the transform keeps earlier jumps or hits from shifting the runner's spot.
        runner.transform.setIdentity();
        runner.transform.postTranslate(-0.51f, y, -20f);
        SceneObject obj = new SceneObject(model, id, index);
        obj.transform.postTranslate(-0.51f + dx, y, -20f + dz);
        // Only the new obstacle may take part in the check.
        RoadRunnerScene.entities.entities.removeAllElements();
        RoadRunnerScene.entities.addEntity(obj);
        RoadRunnerScene.entities.checkCollisions();
        return obj;
    }

    @Test
    public void frontAndSideHitsAndThePassesByJumpAndSlide() {
        // a crate in the runner's lane, ahead of it: a front hit
        collide(EntityManager2.crateModel, 227, 3, 0.5f, 3, 0.56f, -0.3f);
        assertEquals(405, RoadRunnerScene.world.state);
        // animVariant tells the hits apart: 0 after a front hit, 1 after a side hit.
        assertEquals(0, runner.animVariant);
        // the same crate in the next lane, overlapping the runner's side: a side hit
        collide(EntityManager2.crateModel, 227, 4, 0.5f, 3, 0.9f, 0f);
        assertEquals(405, RoadRunnerScene.world.state);
        assertEquals(1, runner.animVariant);
        // a trunk is passed only in the low pose
        collide(EntityManager2.trunkModel, 228, 3, 0.5f, 4, 0.56f, 0f);
        assertEquals(401, RoadRunnerScene.world.state);
        collide(EntityManager2.trunkModel, 228, 3, 0.5f, 3, 0.56f, 0f);
        assertEquals(405, RoadRunnerScene.world.state);
        // a cart in the lane to the left is passed high in the air, not on the ground
        collide(EntityManager2.cartModel, 234, 2, 1.6f, 1, 0.56f, 0f);
        assertEquals(401, RoadRunnerScene.world.state);
        collide(EntityManager2.cartModel, 234, 2, 0.5f, 3, 0.56f, 0f);
        assertEquals(405, RoadRunnerScene.world.state);
        // a coin is collected, not hit
        int coins = RoadRunnerScene.coinIncrement;
        SceneObject coin = collide(EntityManager2.coinModel, 233, 3, 0.5f, 3, 0.56f, 0f);
        assertEquals(401, RoadRunnerScene.world.state);
        assertEquals(coins + 1, RoadRunnerScene.coinIncrement);
        assertEquals(99, coin.group);
        // the coin flying away still overlaps the runner, and counts only once
        RoadRunnerScene.entities.checkCollisions();
        assertEquals(coins + 1, RoadRunnerScene.coinIncrement);
    }

    @Test
    public void theCrashTumbleTurnsAboutItsOffset() {
        Transform transform = new Transform();
        transform.postTranslate(1f, 2f, 3f);
        TransformUtils.rotateXWithOffsetY(transform, 1f, 90f);
        // the point 1 up the local Y axis stays at (1, 3, 3), so the origin turns to (1, 3, 2)
        float[] m = new float[16];
        // Transform.get gives the matrix row by row, so elements 3, 7 and 11 are the translation.
        transform.get(m);
        assertEquals(1f, m[3], 1e-5f);
        assertEquals(3f, m[7], 1e-5f);
        assertEquals(2f, m[11], 1e-5f);
    }

    @Test
    public void lookAtPlacesTheEyeAndKeepsTheCameraZ() {
        Scene3D world = RoadRunnerScene.world;
        world.cameraTransform.setIdentity();
        TransformUtils.setTranslationZ(world.cameraTransform, -5f);
        // The eye's z of 7 is not used: the camera keeps the z of -5 set above.
        world.lookAt(new float[] {0, 3, 7}, new float[] {0, 0, -8});
        float[] m = new float[16];
        world.cameraTransform.get(m);
        assertEquals(0f, m[3], 1e-5f);
        assertEquals(3f, m[7], 1e-5f);
        assertEquals(-5f, m[11], 1e-5f);
        // the camera looks down -z of its frame: the third column is minus the unit forward
        // vector from (0, 3, 0) to (0, 0, -8)
        float length = (float) Math.sqrt(9 + 64);
        // sqrt(73) is about 8.544, so m[6] is about 0.351 and m[10] about 0.936.
        assertEquals(3f / length, m[6], 1e-5f);
        assertEquals(8f / length, m[10], 1e-5f);
        try {
            // An eye on the target leaves no direction to look in, so lookAt must throw.
            world.lookAt(new float[] {0, 0, 0}, new float[] {0, 0, 0});
            // Reached only if no exception was thrown.
            assertTrue(false);
        } catch (IllegalArgumentException expected) {
        }
    }
}
