package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game: GameCanvas.currentScreen gets the frame updates, the drawing and the input.
 * A swipe arrives through keyReleased with 118 left, 119 right, 120 up or 121 down.
 */
public abstract class Screen {

    public abstract void update(float delta);

    public abstract void render(Graphics g);

    public abstract void keyPressed(int key);

    /**
     * A real key released with code 118 to 121 looks the same here as a swipe.
     */
    public abstract void keyReleased(int key);

    public abstract void onPointerPressed(int x, int y);

    public abstract void pause();

    public abstract void resume();

    public abstract void onBackKey();

    public abstract void dispose();
}
