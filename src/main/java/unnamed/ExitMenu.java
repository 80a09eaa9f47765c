/*
 * Full-screen closing screen that shows a house ad before the MIDlet exits. render centers the ad
 * image on black and wraps the ad text under the image, or centers it when there is no image. It
 * also draws a close icon on touch devices, or two text labels otherwise. Each exit path first
 * calls parent.shutdown(), then either exits at once or opens AdCanvas.houseAdLink, waits one
 * second and exits. The tap regions in onPointerPressed repeat the geometry computed in render.
 */
package unnamed;

import com.taltavik.game.AdCanvas;
import com.taltavik.game.AdDisplay;
import com.taltavik.game.GameImage;
import com.taltavik.game.GameMIDlet;

import javax.microedition.lcdui.Graphics;

final class ExitMenu
extends Screen {
    private GameImage exitButton;
    private GameCanvas parent;

    ExitMenu(GameCanvas parent) {
        this.parent = parent;
        this.exitButton = new GameImage("/close.png");
    }

    public final void update(float dt) {
    }

    public final void render(Graphics g) {
        // Clears the whole canvas to black (0, 0, 0) so nothing of the previous screen shows
        // around the ad.
        GameImage.fillRect(g, 0, 0, GameCanvas.width, GameCanvas.height, 0, 0, 0);
        if (AdCanvas.houseAdImage != null) {
            GameImage.drawImage(g, AdCanvas.houseAdImage, GameCanvas.width / 2 - AdCanvas.houseAdImage.getWidth() / 2, GameCanvas.height / 2 - AdCanvas.houseAdImage.getHeight() / 2);
        }
        if (!AdCanvas.houseAdText.trim().equals("")) {
            if (AdCanvas.houseAdImage != null) {
                // Text starts at 10% of the width and wraps at 80%, so on a 240-pixel screen it
                // spans x 24 to 216, starting at the image's bottom edge.
                GameImage.drawText(g, AdCanvas.houseAdText, GameCanvas.width / 10, GameCanvas.height / 2 + AdCanvas.houseAdImage.getHeight() / 2, GameCanvas.width * 8 / 10);
            } else {
                // Without an image, the text block is centered vertically by subtracting half its
                // measured height from mid-screen.
                GameImage.drawText(g, AdCanvas.houseAdText, GameCanvas.width / 10, GameCanvas.height / 2 - GameImage.measureTextHeight(AdCanvas.houseAdText, GameCanvas.width * 8 / 10) / 2, GameCanvas.width * 8 / 10);
            }
        }
        if (GameMIDlet.instance.isTouchSupported()) {
            GameImage.drawImage(g, this.exitButton, GameCanvas.width - this.exitButton.image.getWidth(), 0);
        } else {
            TextFont.drawText(" Go", g, 0, GameCanvas.height - TextFont.getLineHeight());
            TextFont.drawText("Exit", g, GameCanvas.width - TextFont.measureWidth("Exit "), GameCanvas.height - TextFont.getLineHeight());
        }
    }

    public final void keyPressed(int command) {
        // Command 101 exits through the ad link and 102 exits directly; any other command is
        // ignored.
        if (command == 101) {
            this.parent.shutdown();
            AdDisplay.openUrl(AdCanvas.houseAdLink);
            try {
                Thread.sleep(1000);
            }
            catch (Exception e) {
            }
            GameMIDlet.instance.exit();
            return;
        }
        if (command != 102) return;
        this.parent.shutdown();
        GameMIDlet.instance.exit();
    }

    public final void pause() {
    }

    public final void resume() {
    }

    public final void onBackKey() {
        this.parent.shutdown();
        GameMIDlet.instance.exit();
    }

    public final void dispose() {
    }

    public final void onPointerPressed(int x, int y) {
        // The close icon occupies the top-right corner, the same place render draws it on touch
        // devices.
        if (x >= GameCanvas.width - this.exitButton.image.getWidth() && y <= this.exitButton.image.getHeight()) {
            this.parent.shutdown();
            GameMIDlet.instance.exit();
            return;
        }
        if (AdCanvas.houseAdImage != null && x >= GameCanvas.width / 2 - AdCanvas.houseAdImage.getWidth() / 2 && x <= GameCanvas.width / 2 - AdCanvas.houseAdImage.getWidth() / 2 + AdCanvas.houseAdImage.getWidth() && y >= GameCanvas.height / 2 - AdCanvas.houseAdImage.getHeight() / 2 && y <= GameCanvas.height / 2 - AdCanvas.houseAdImage.getHeight() / 2 + AdCanvas.houseAdImage.getHeight()) {
            this.parent.shutdown();
            AdDisplay.openUrl(AdCanvas.houseAdLink);
            try {
                Thread.sleep(1000);
            }
            catch (Exception e) {
            }
            GameMIDlet.instance.exit();
        }
        if (AdCanvas.houseAdText.trim().equals("")) {
            return;
        }
        if (AdCanvas.houseAdImage != null) {
            // The text band is tested only on Y, so a tap anywhere across the width inside it
            // counts.
            if (y >= GameCanvas.height / 2 + AdCanvas.houseAdImage.getHeight() / 2 && y <= GameCanvas.height / 2 + AdCanvas.houseAdImage.getHeight() / 2 + GameImage.measureTextHeight(AdCanvas.houseAdText, GameCanvas.width * 8 / 10)) {
                this.parent.shutdown();
                AdDisplay.openUrl(AdCanvas.houseAdLink);
                try {
                    Thread.sleep(1000);
                }
                catch (Exception e) {
                }
                GameMIDlet.instance.exit();
                return;
            }
            return;
        }
        // Without an image, the band is the centered text block, from half its measured height
        // above mid-screen to half below.
        if (y < GameCanvas.height / 2 - GameImage.measureTextHeight(AdCanvas.houseAdText, GameCanvas.width * 8 / 10) / 2 || y > GameCanvas.height / 2 + GameImage.measureTextHeight(AdCanvas.houseAdText, GameCanvas.width * 8 / 10) / 2) return;
        this.parent.shutdown();
        AdDisplay.openUrl(AdCanvas.houseAdLink);
        try {
            Thread.sleep(1000);
        }
        catch (Exception e) {}
        GameMIDlet.instance.exit();
    }

    public final void keyReleased(int key) {
    }
}
