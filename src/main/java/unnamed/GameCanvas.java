/*
 * Keeps game-wide state in static fields (sound volume, top score, coins, screen size, the current
 * screen and the single instance) and routes input to whichever Screen is in currentScreen. Moving
 * between screens is done by assigning currentScreen: setSoundEnabled leaves the splash for the
 * main menu, and from the menu startGame, openHighScores or showAdOrExit replace it. Each of these
 * builds the next screen, makes it current and disposes and clears the one being left, so the
 * field for the screen being left must still be set when it is called. Key presses and swipes are
 * forwarded to the current screen, and with no current screen they are only logged.
 */
package unnamed;

import com.taltavik.game.AdCanvas;
import com.taltavik.game.AdDisplay;
import com.taltavik.game.Entity;
import com.taltavik.game.GameImage;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.SettingsStore;

public final class GameCanvas {
    public static int soundVolume;
    public static int topScore;
    public static int levelCount;
    public static String playerName;
    /**
     * Set by the constructor and passed to every screen this class creates.
     */
    public static GameCanvas instance;
    public boolean slowDevice;
    public boolean exitRequested;
    public static int coins;
    public int level;
    /**
     * Starts at three for a new game object.
     */
    public int lives = 3;
    public boolean introShown = false;
    public static Screen currentScreen;
    public Screen splashScreen;
    Screen mainMenuScreen;
    public Screen gameScreen;
    private Screen highScoreScreen;
    private Screen exitMenu;
    public Entity clickSound;
    public GameImage backgroundImage;
    public static int width;
    public static int height;
    public String lastMessage;
    public boolean supportsMixing;
    public Screen loadingScreen;
    public boolean loading;
    public GameImage loadingImage;
    public String loadingDots = "";
    public int slowFrames;
    public int recoveryFrames;
    public int platformLevel;

    public GameCanvas() {
        // Publishing the instance first lets screens created later receive it through instance.
        instance = this;
        soundVolume = 100;
        topScore = 0;
        levelCount = 0;
        playerName = "Player";
        slowDevice = false;
        coins = 0;
        level = 0;
        lastMessage = "";
    }

    /**
     * Forwards the key to the current screen, or only logs when no screen is current.
     */
    public static void keyPressed(int key) {
        Screen s = currentScreen;
        if (s != null) {
            s.keyPressed(key);
        } else {
            System.out.println("Game.keyPressed:->currentCanvas null");
        }
    }

    /**
     * Does not reach the screen; it only logs when no screen is current.
     */
    public static void keyReleased() {
        Screen s = currentScreen;
        if (s == null) {
            System.out.println("Game.keyReleased:->currentCanvas null");
        }
    }

    public static void keyRepeated() {
        Screen s = currentScreen;
        if (s == null) {
            System.out.println("Game.keyRepeated:->currentCanvas null");
        }
    }

    /**
     * A swipe is passed to the current screen through its keyReleased method, with the direction
     * as the key value.
     */
    public static void handleSwipe(int dir) {
        Screen s = currentScreen;
        if (s != null) {
            s.keyReleased(dir);
        } else {
            System.out.println("Game.handleSwipe:->currentCanvas null");
        }
    }

    public static void submitScore(int score) {
        // The score is appended in decimal to the query string and opened through AdDisplay.
        AdDisplay.openUrl("http://scores.example/fbPost/score_feed.php?id=YOUR_APP_ID&value=" + score + "&user=YOUR_USER_TOKEN");
    }

    public final void showAdOrExit() {
        // Exits at once when no house ad is loaded or its link is "noAd"; houseAdLink is only read
        // once an ad is loaded.
        if (!AdCanvas.houseAdLoaded || AdCanvas.houseAdLink.equals("noAd")) {
            GameMIDlet.instance.exit();
            return;
        }
        this.exitMenu = new ExitMenu(instance);
        currentScreen = this.exitMenu;
        // The main menu is disposed after the exit menu becomes current, so mainMenuScreen must
        // still be set when this is called.
        this.mainMenuScreen.dispose();
        this.mainMenuScreen = null;
    }

    public final void playClickSound() {
        if (soundVolume != 0 && this.clickSound != null) {
            this.clickSound.play();
        }
    }

    public final void setSoundEnabled(boolean enable) {
        // Only disabling writes the volume setting; enabling keeps the current soundVolume, which
        // is 100 from the constructor unless changed.
        if (!enable) {
            soundVolume = 0;
            SettingsStore.put("volume", soundVolume + "");
        }
        this.mainMenuScreen = new MainMenu(instance);
        currentScreen = this.mainMenuScreen;
        // splashScreen must be set before this call, because it is disposed here.
        this.splashScreen.dispose();
        this.splashScreen = null;
        AdCanvas.startHouseAd();
    }

    public final void startGame() {
        // The menu is disposed before the 3D scene is built and made current.
        this.mainMenuScreen.dispose();
        this.mainMenuScreen = null;
        this.gameScreen = new Scene3D(instance);
        currentScreen = this.gameScreen;
        AdCanvas.startAd();
    }

    public final void openHighScores() {
        this.highScoreScreen = new HighScoreScreen(instance);
        currentScreen = this.highScoreScreen;
        this.mainMenuScreen.dispose();
        this.mainMenuScreen = null;
    }

    final void closeHighScores() {
        // Goes back to a running game if there is one; otherwise it builds a new menu, because
        // opening high scores from the menu disposed it.
        if (this.gameScreen != null) {
            currentScreen = this.gameScreen;
        } else {
            this.mainMenuScreen = new MainMenu(instance);
            currentScreen = this.mainMenuScreen;
        }
        this.highScoreScreen.dispose();
        this.highScoreScreen = null;
    }

    final void openHighScoresOverGame() {
        // Unlike openHighScores, this leaves every other screen in place, so closeHighScores can
        // return to gameScreen.
        this.highScoreScreen = new HighScoreScreen(instance);
        currentScreen = this.highScoreScreen;
    }

    /**
     * Called before exit: leaves no current screen and disposes the one that was shown.
     */
    public final void shutdown() {
        Screen s = currentScreen;
        currentScreen = null;
        if (s != null) {
            s.dispose();
        }
    }
}
