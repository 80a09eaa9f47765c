/*
 * Shows a black screen with "Loading" centred and ignores all input and lifecycle calls. render
 * sets shown, and only an update after that swaps in the splash screen, so the label is already on
 * screen while the splash screen is being built.
 */
package unnamed;

import com.taltavik.game.GameImage;

import javax.microedition.lcdui.Graphics;

/**
 * The first screen. Once it has been drawn, the next update builds the splash screen, held as
 * splashScreen, and hands over to it.
 */
public final class LoadingScreen extends Screen {
    private GameCanvas game;
    private boolean shown;

    public LoadingScreen(GameCanvas game) {
        this.game = game;
    }

    public final void update(float delta) {
        if (this.shown) {
            this.game.splashScreen = new SplashScreen(this.game);
            GameCanvas.currentScreen = this.game.splashScreen;
            this.game.loadingScreen = null;
        }
    }

    public final void render(Graphics g) {
        GameImage.fillRect(g, 0, 0, GameCanvas.width, GameCanvas.height, 0, 0, 0);
        // Centres by half the label's width: on a 240-wide screen a 60-pixel label starts at 120 -
        // 30 = 90.
        TextFont.drawText("Loading", g, GameCanvas.width / 2 - TextFont.measureWidth("Loading") / 2, GameCanvas.height / 2);
        this.shown = true;
    }

    public final void keyPressed(int key) {
    }

    public final void keyReleased(int key) {
    }

    public final void onPointerPressed(int x, int y) {
    }

    public final void pause() {
    }

    public final void resume() {
    }

    public final void onBackKey() {
    }

    public final void dispose() {
    }
}
