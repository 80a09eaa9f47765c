package com.taltavik.game;

import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM in headless MicroEmulator, on a 240x400 keypad phone, with the
 * system class loader so the tests see the game's statics, and drives the canvas as the host does.
 */
public final class HeadlessGame {

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Shared by every test in the JVM; the game is never restarted.
     */
    public static GameMIDlet midlet;

    public static synchronized GameMIDlet start() throws Exception {
        // synchronized so tests starting at once share one game.
        if (midlet == null) {
            // the game's servers are reached through a proxy on this machine: none unless a test
            // starts its own
            if (System.getProperty("http.proxyHost") == null) {
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", "1");
            }
            Headless.main(new String[] {"--appclassloader", "system", "--device", "keypad/device.xml",
                    "--propertiesjad", "src/main/resources/game.jad", "com.taltavik.game.GameMIDlet"});
            // gameCanvas is set at the end of the first startApp; wait up to 10 s for it.
            waitFor(() -> GameMIDlet.instance != null && GameMIDlet.instance.gameCanvas != null, 10000);
            midlet = GameMIDlet.instance;
        }
        return midlet;
    }

    public static void waitFor(Condition condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        // Polls every 20 ms; a condition that throws ends the wait with that exception.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Presses and releases a key on the game canvas. */
    public static void key(int keyCode) {
        // Calls the canvas handlers directly on the test thread, not through the event queue.
        midlet.gameCanvas.keyPressed(keyCode);
        midlet.gameCanvas.keyReleased(keyCode);
    }

    public static String screen() {
        Object s = unnamed.GameCanvas.currentScreen;
        // Empty when no screen is set, so callers compare without a null check.
        return s == null ? "" : s.getClass().getSimpleName();
    }

    /** Starts the game and answers the sound prompt with fire once it is shown. */
    public static void toMainMenu() throws Exception {
        start();
        waitFor(() -> {
            // Keeps pressing -5 until MainMenu shows; once there, nothing more is pressed.
            if (!screen().equals("MainMenu")) {
                key(-5);
            }
            return screen().equals("MainMenu");
        }, 15000);
    }
}
