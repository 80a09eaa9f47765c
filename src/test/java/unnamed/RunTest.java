/*
 * Drives one game run through the headless harness: from the main menu it checks that the track
 * scrolls and spawns map items, that keys, swipes and the gesture API move the runner, that soft
 * keys and visibility changes pause and resume, that a crash leads to a paid revive and then to a
 * saved score and a name prompt, and that a retry followed by the slow-device alert rebuilds the
 * game screen. Each test picks up where the previous one left off, so the name order matters: b
 * needs the running state that a reaches, and e starts from the menu that d ends on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.nokia.mid.ui.gestures.GestureListener;
import com.nokia.mid.ui.gestures.GestureRegistrationManager;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.HeadlessGame;
import com.taltavik.game.SettingsStore;
import com.taltavik.game.SwipeRecognizer;

/** One run from the main menu; the tests share it and run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunTest {

    /**
     * Sends the key code the canvas maps to the game action, so the test does not depend on which
     * physical key codes the canvas uses.
     */
    private static void press(int gameAction) {
        HeadlessGame.key(HeadlessGame.midlet.gameCanvas.getKeyCode(gameAction));
    }

    /**
     * Reads RoadRunnerScene.world without a null check, so it may only be called once a run
     * exists.
     */
    private static int state() {
        return RoadRunnerScene.world.state;
    }

    /**
     * Checks that the world exists before reading its state, because the world is null until a run
     * has been built; gives up after ms milliseconds.
     */
    private static void waitForState(final int state, long ms) throws Exception {
        HeadlessGame.waitFor(() -> RoadRunnerScene.world != null && state() == state, ms);
    }

    /** Crates in all three running lanes, so the runner hits one. */
    private static void blockAllLanes() {
        // Lanes 2, 3 and 4 each get id 227, the crate id that CollisionTest also uses.
        for (int lane = 2; lane <= 4; lane++) {
            ItemSpawner.spawn(lane, 227);
        }
    }

    @Test
    public void a_runAdvancesAndSpawnsTheMapsItems() throws Exception {
        HeadlessGame.toMainMenu();
        // The menu opens on the play item, so FIRE starts a run; loading it can take seconds,
        // hence the 10 s wait.
        press(Canvas.FIRE); // item 2: play
        waitForState(401, 10000);
        // Baselines are taken only once the state is 401, so they measure the run itself and not
        // its loading.
        float cameraZ = RoadRunnerScene.world.getCameraZ();
        int entities = RoadRunnerScene.entities.entities.size();
        // the first map cells with items are at cell 6, scenery in lanes 0 and 4
        HeadlessGame.waitFor(() -> TrackMap.spawned[0][6] && TrackMap.spawned[4][6], 10000);
        // The camera moves towards -z as the run advances, so it must now be more than 10 units
        // below its starting z.
        assertTrue(RoadRunnerScene.world.getCameraZ() < cameraZ - 10);
        assertTrue(RoadRunnerScene.score > 5);
        assertTrue(RoadRunnerScene.entities.entities.size() > entities);
        // Lane 2 is empty at cell 6 in map.dat (TrackMapTest reads 0 there), so its spawn flag
        // stays false.
        assertEquals(false, TrackMap.spawned[2][6]);
    }

    @Test
    public void b_keysAndSwipesChangeLaneJumpAndSlide() throws Exception {
        // The run is already in state 401 from the previous test, so a short wait is enough.
        waitForState(401, 1000);
        final RunnerCharacter runner = RoadRunnerScene.runner;
        // From lane 1, LEFT goes to lane 0; state 3 is the ground pose that CollisionTest treats
        // as running.
        press(Canvas.LEFT);
        HeadlessGame.waitFor(() -> runner.laneIndex == 0 && runner.state == 3, 3000);
        // the Nokia gesture API takes the canvas until its first gesture
        GestureHandler gestures = GestureHandler.create();
        // create() registers the handler as the canvas's listener in the gesture stub's table; its
        // first gestureAction, here with a null zone and event, removes the canvas's zones again.
        Object canvas = HeadlessGame.midlet.gameCanvas;
        assertEquals(gestures, GestureRegistrationManager.listeners.get(canvas));
        ((GestureListener) gestures).gestureAction(canvas, null, null);
        assertEquals(null, GestureRegistrationManager.zones.get(canvas));

        // The touches go from (60, 200) to (160, 210), a drag of 100 px right and 10 px down, and
        // update() turns it into one lane to the right: from 0 back to 1.
        SwipeRecognizer swipe = new SwipeRecognizer();
        swipe.handleTouch(60, 200);
        swipe.handleTouch(160, 210);
        swipe.update();
        HeadlessGame.waitFor(() -> runner.laneIndex == 1 && runner.state == 3, 3000);

        press(Canvas.UP);
        // The state is checked straight after the key, with no wait, so the key has already
        // changed the state by the time press returns.
        assertEquals(1, runner.state); // the airborne move
        HeadlessGame.waitFor(() -> TransformUtils.getTranslationY(runner.transform) > 0.8f, 2000);
        HeadlessGame.waitFor(() -> runner.state == 3, 5000);
        press(Canvas.DOWN);
        // State 4 is the low pose, the one in which CollisionTest passes a trunk.
        assertEquals(4, runner.state); // the low pose
        HeadlessGame.waitFor(() -> runner.state == 3, 5000);
    }

    @Test
    public void c_pauseAndResume() throws Exception {
        // coming to the foreground with no pause keeps the run going
        HeadlessGame.midlet.gameCanvas.showNotify();
        assertEquals(401, state());
        // Key code -6 pauses (state 402), and the frozen score below shows that the loop stops
        // advancing while paused.
        HeadlessGame.key(-6); // left soft key
        assertEquals(402, state());
        float score = RoadRunnerScene.score;
        Thread.sleep(300);
        assertEquals(score, RoadRunnerScene.score, 0f);
        press(Canvas.FIRE); // resume
        assertEquals(401, state());
        // going to the background pauses, and coming back keeps the pause menu
        HeadlessGame.midlet.gameCanvas.hideNotify();
        assertEquals(402, state());
        HeadlessGame.midlet.gameCanvas.showNotify();
        assertEquals(402, state());
        // Key code -7 also closes the pause menu and sets the state back to 401.
        HeadlessGame.key(-7);
        assertEquals(401, state());
    }

    @Test
    public void d_crashOffersReviveThenGameOverSavesAndAsksTheName() throws Exception {
        // With 60 coins the first crash (state 405) leads to the revive offer (state 407);
        // accepting it leaves 10, so it cost 50, and the next cost becomes 100.
        GameCanvas.coins = 60;
        blockAllLanes();
        waitForState(405, 10000);
        waitForState(407, 10000);
        press(Canvas.FIRE); // accept the revive
        assertEquals(401, state());
        assertEquals(10, GameCanvas.coins);
        assertEquals(100, RoadRunnerScene.reviveCost);

        // With 10 coins against a cost of 100, the test now expects the name TextBox rather than
        // another revive offer.
        blockAllLanes();
        waitForState(405, 10000);
        HeadlessGame.waitFor(() -> Display.getDisplay(HeadlessGame.midlet).getCurrent() instanceof TextBox, 10000);
        // The saved top score is the run's score cut down to an int, e.g. 123.9 is saved as "123".
        assertEquals(String.valueOf((int) RoadRunnerScene.score), SettingsStore.instance.get("topScore"));
        // The 10 coins left after the revive are saved as totalCoins; this is polled because the
        // save is not checked to happen before the TextBox appears.
        HeadlessGame.waitFor(() -> "10".equals(SettingsStore.instance.get("totalCoins")), 3000);

        TextBox box = (TextBox) Display.getDisplay(HeadlessGame.midlet).getCurrent();
        box.setString("Ann");
        // okCommand is private, so it is read by reflection and passed straight to commandAction,
        // as if OK had been pressed.
        Field ok = GameMIDlet.class.getDeclaredField("okCommand");
        ok.setAccessible(true);
        HeadlessGame.midlet.commandAction((Command) ok.get(HeadlessGame.midlet), box);
        assertEquals("Ann", GameCanvas.playerName);
        assertEquals("Ann", SettingsStore.instance.get("topName"));
        waitForState(406, 3000);
    }

    @Test
    public void e_retryThenSlowDeviceRestartsInSlowMode() throws Exception {
        // Three DOWN presses move the selection from the first item to item 4, retry.
        for (int i = 0; i < 3; i++) {
            press(Canvas.DOWN); // item 4: retry
        }
        press(Canvas.FIRE);
        waitForState(401, 10000);

        Screen fast = GameCanvas.instance.gameScreen;
        // Dismissing this alert turns slow mode on: the game screen goes null and is rebuilt as a
        // new Scene3D, which must reach state 401.
        HeadlessGame.midlet.showMessageBox("Low performance detected", "slow");
        HeadlessGame.waitFor(() -> Display.getDisplay(HeadlessGame.midlet).getCurrent() instanceof Alert, 3000);
        Alert alert = (Alert) Display.getDisplay(HeadlessGame.midlet).getCurrent();
        HeadlessGame.midlet.commandAction(Alert.DISMISS_COMMAND, alert);
        HeadlessGame.waitFor(() -> {
            Screen slow = GameCanvas.instance.gameScreen; // null while the loop rebuilds it
            return slow != null && slow != fast && ((Scene3D) slow).state == 401;
        }, 10000);
        assertTrue(GameCanvas.instance.slowDevice);
        assertEquals("true", SettingsStore.instance.get("slowDevice"));
        // In slow mode the road model is not loaded, yet the camera below must still move towards
        // -z within 500 ms.
        assertEquals(null, EntityManager2.roadModel);
        float cameraZ = RoadRunnerScene.world.getCameraZ();
        Thread.sleep(500);
        assertTrue(RoadRunnerScene.world.getCameraZ() < cameraZ);
    }
}
