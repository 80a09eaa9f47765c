package com.taltavik.game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MainMenuTest {

    private static void press(int gameAction) {
        // Maps the game action to this device's key code, so the test does not depend on keypad
        // numbers.
        HeadlessGame.key(HeadlessGame.midlet.gameCanvas.getKeyCode(gameAction));
    }

    @Test
    public void selectorWrapsSoundTogglesAndFireActivates() throws Exception {
        HeadlessGame.toMainMenu();
        // under the about overlay a tap on play does nothing; the overlay's back button closes it
        GameCanvas canvas = HeadlessGame.midlet.gameCanvas;
        canvas.pointerPressed(70, 120);
        canvas.pointerPressed(80, 50);
        // Gives the game time to act on the taps before the check.
        Thread.sleep(200);
        assertEquals("MainMenu", HeadlessGame.screen());
        canvas.pointerPressed(10, 150);
        // from item 2: up to 1, up wraps to 9, down wraps to 1, down four times to 5 (sound)
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.DOWN);
        for (int i = 0; i < 4; i++) {
            press(Canvas.DOWN);
        }
        press(Canvas.FIRE);
        assertEquals(0, unnamed.GameCanvas.soundVolume);
        // up twice to 3 (hi-scores): leaving the menu saves the volume
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.FIRE);
        // The screen switch is not immediate, so wait instead of asserting at once.
        HeadlessGame.waitFor(() -> HeadlessGame.screen().equals("HighScoreScreen"), 2000);
        assertEquals("0", SettingsStore.instance.get("volume"));
    }
}
