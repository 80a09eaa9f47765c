package com.taltavik.game;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The tests share one started game and run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest {

    @Test
    public void a_startsThroughSplashToMainMenuAndWritesDefaults() throws Exception {
        // Only this first test starts the game. The second test relies on it still running.
        HeadlessGame.start();
        HeadlessGame.waitFor(() -> HeadlessGame.screen().equals("SplashScreen"), 5000);
        HeadlessGame.toMainMenu();
        assertEquals(100, unnamed.GameCanvas.soundVolume);
        assertEquals(100, com.nokia.mid.ui.DeviceControl.lastLevel[0]); // the backlight is on

        // first run: the five defaults are in RMS, one record each, and read back by a new store
        assertEquals(5, RecordStore.openRecordStore("settings", false).getNumRecords());
        // The static put must reach the record store, because a fresh SettingsStore reads the
        // value back.
        SettingsStore.put("topScore", "77");
        SettingsStore read = new SettingsStore();
        assertEquals("77", read.get("topScore"));
        assertEquals("Player", read.get("topName"));
        assertEquals("false", read.get("slowDevice"));
        // A key with no record gives null, not a default.
        assertEquals(null, read.get("missing"));
    }

    @Test
    public void b_landscapeSizeBlocksInputUntilPortrait() throws Exception {
        HeadlessGame.toMainMenu();
        GameCanvas canvas = HeadlessGame.midlet.gameCanvas;
        // Width above height is landscape, and there fire must not leave the main menu.
        canvas.sizeChanged(400, 240);
        HeadlessGame.key(-5); // fire on item 2 would start the game
        // Gives the key time to be acted on before checking that it was ignored.
        Thread.sleep(200);
        assertEquals("MainMenu", HeadlessGame.screen());
        canvas.sizeChanged(240, 400);
        HeadlessGame.key(-5);
        HeadlessGame.waitFor(() -> HeadlessGame.screen().equals("Scene3D"), 3000);
    }
}
