/*
 * Shows a centred logo on white for about five seconds and then asks whether to enable sound, with
 * yes and no images in the bottom corners. The constructor starts a thread that waits out the five
 * seconds and then sets promptReady, which render and input read from another thread. A key code
 * or a tap on either image calls GameCanvas.setSoundEnabled once; choiceMade stops a second call,
 * and after the choice nothing is drawn.
 */
package unnamed;

import com.taltavik.game.GameImage;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends Screen implements Runnable {
    private boolean choiceMade = false;
    /**
     * Volatile because the timer thread writes it while the drawing and input code reads it.
     */
    private volatile boolean promptReady = false;
    private GameImage musicIcon;
    private GameImage yesImage;
    private GameImage noImage;
    private GameImage logoImage;
    private GameCanvas game;

    public SplashScreen(GameCanvas game) {
        this.game = game;
        this.musicIcon = SceneObject.loadImage("/music.png");
        this.yesImage = SceneObject.loadImage("/yes.png");
        this.noImage = SceneObject.loadImage("/no.png");
        this.logoImage = SceneObject.loadImage("/company_logo.png");
        new Thread(this).start();
    }

    // Shows the logo for five seconds before the sound prompt
    public final void run() {
        long start = System.currentTimeMillis();
        // Sleeps in 50 ms steps until 5000 ms have passed; an interrupted sleep is ignored and the
        // loop goes on until the time is up.
        while (System.currentTimeMillis() - start < 5000) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }
        }
        this.promptReady = true;
    }

    public final void update(float delta) {
    }

    public final void render(Graphics graphics) {
        if (!this.choiceMade) {
            if (!this.promptReady) {
                GameImage.fillRect(graphics, 0, 0, GameCanvas.width, GameCanvas.height, 255, 255, 255);
                // The logo is centred using half of the screen size and half of the image size.
                GameImage.drawImage(graphics, this.logoImage, (GameCanvas.width / 2) - (this.logoImage.image.getWidth() / 2), (GameCanvas.height / 2) - (this.logoImage.image.getHeight() / 2));
                return;
            }
            GameImage.fillRect(graphics, 0, 0, GameCanvas.width, GameCanvas.height, 0, 0, 0);
            // The music icon is centred, then raised by a fifth of the screen height.
            GameImage.drawImage(graphics, this.musicIcon, (GameCanvas.width / 2) - (this.musicIcon.image.getWidth() / 2), ((GameCanvas.height / 2) - (this.musicIcon.image.getHeight() / 2)) - (GameCanvas.height / 5));
            TextFont.drawText("Enable sounds?", graphics, (GameCanvas.width / 2) - (TextFont.measureWidth("Enable sounds?") / 2), GameCanvas.height / 2);
            GameImage.drawImage(graphics, this.yesImage, 0, GameCanvas.height - this.yesImage.image.getHeight());
            GameImage.drawImage(graphics, this.noImage, GameCanvas.width - this.noImage.image.getWidth(), GameCanvas.height - this.noImage.image.getHeight());
        }
    }

    public final void keyPressed(int key) {
        // Keys are ignored until the prompt is shown and after a choice is made.
        if (this.promptReady && !this.choiceMade) {
            if (key == 101) {
                // choiceMade is set before calling, because setSoundEnabled disposes this screen
                // and makes the menu current.
                this.choiceMade = true;
                this.game.setSoundEnabled(true);
                System.out.println("sound enabled");
            } else if (key == 102) {
                this.choiceMade = true;
                this.game.setSoundEnabled(false);
                System.out.println("sound disabled");
            }
        }
    }

    public final void onPointerPressed(int x, int y) {
        if (!this.choiceMade && this.promptReady) {
            // Each hit area is 1.5 times the image size, measured from its corner; a 40x20 yes
            // image accepts x up to 60 and y from height - 30.
            if (x <= (this.yesImage.image.getWidth() * 3) / 2 && y >= GameCanvas.height - ((this.yesImage.image.getHeight() * 3) / 2)) {
                keyPressed(101);
            } else if (x >= GameCanvas.width - ((this.noImage.image.getWidth() * 3) / 2) && y >= GameCanvas.height - ((this.noImage.image.getHeight() * 3) / 2)) {
                keyPressed(102);
            }
        }
    }

    public final void pause() {
    }

    public final void resume() {
    }

    public final void onBackKey() {
        // Back acts like the no choice, and only takes effect once the prompt is shown.
        keyPressed(102);
    }

    public final void dispose() {
        this.logoImage = null;
        this.noImage = null;
        this.yesImage = null;
        this.musicIcon = null;
    }

    public final void keyReleased(int key) {
    }
}
