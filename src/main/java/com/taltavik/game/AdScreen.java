/*
 * Shows a fullscreen ad built from the static AdCanvas fields (image, text and link) on a black
 * background, with an "Advt" label near the top and two image buttons in the bottom corners. Key
 * presses, taps and the Back command either open AdCanvas.adLink through AdDisplay.openUrl and
 * then return via GameMIDlet.instance.backFromAd, or return without opening it. Once the key and
 * touch handlers make a choice they set finished, and after that paint and both handlers do
 * nothing.
 */
package com.taltavik.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A separate screen, displayed in fullscreen, to display the ad.
 * Uses two image buttons called yes and no for accepting or rejecting the ad.
 */
final class AdScreen extends Canvas implements CommandListener {

    /**
     * Set by keyPressed and pointerPressed before they leave the screen, so a later key or tap
     * cannot open the link or call backFromAd a second time.
     */
    private boolean finished;

    /**
     * The sizes of these images set both where the buttons are drawn and how large their touch
     * zones are in pointerPressed.
     */
    GameImage yesButton, noButton;

    AdScreen() {
        finished = false;

        // A load failure is only printed, and construction continues.
        try {
            yesButton = new GameImage("/yes.png");
            noButton = new GameImage("/no.png");
        } catch (Exception ex) {
            String errMsg = "gover error:093n" + ex;
            System.out.println(errMsg);
        }
        setFullScreenMode(true);
        // The Back command goes to commandAction, which returns to the game without opening the
        // link.
        if (hasPointerEvents()) {
            addCommand(new Command("Back", Command.BACK, 1));
            setCommandListener(this);
        }
    }

    /**
     * Paints this canvas.
     * Drawing consists of drawing the ad, the "Advt" label and "No", "Yes" buttons.
     * @param g Graphics object
     */
    public void paint(Graphics g) {
        if (finished) {
            return;
        }

        //Drawing the background
        GameImage.fillRect(g, 0, 0, getWidth(), getHeight(), 0, 0, 0);

        //Drawing the ad image
        if (AdCanvas.adImage != null) {
            // Centers the image: on a 240x320 screen a 100x80 image is drawn at (120-50, 160-40) =
            // (70, 120).
            GameImage.drawImage(g, AdCanvas.adImage,
                    getWidth() / 2 - AdCanvas.adImage.getWidth() / 2,
                    getHeight() / 2 - AdCanvas.adImage.getHeight() / 2);
        }
        //Drawing the ad text
        if (!AdCanvas.adText.trim().equals("")) {
            // With an image, the text starts at the image's bottom edge and wraps to 80% of the
            // width from a 10% margin, for example x = 24 and width 192 on a 240-pixel screen.
            if (AdCanvas.adImage != null) {
                GameImage.drawText(g, AdCanvas.adText,
                        getWidth() / 10,
                        getHeight() / 2 + AdCanvas.adImage.getHeight() / 2,
                        (getWidth() * 8) / 10);
            } else {
                // With no image, half the wrapped text's measured height goes above the vertical
                // middle, so the block is centered.
                int vCenter = getHeight() / 2 - GameImage.measureTextHeight(AdCanvas.adText, (getWidth() * 8) / 10) / 2;
                GameImage.drawText(g, AdCanvas.adText, getWidth() / 10, vCenter, (getWidth() * 8) / 10);
            }
        }

        //Drawing the "Advt" label
        String label = "Advt";
        // Centers the label by the default font's width and places it one tenth of the way down.
        int x = getWidth() / 2 - Font.getDefaultFont().stringWidth(label) / 2;

        int y = getHeight() / 10;
        g.setColor(0xffffff);
        g.drawString(label, x, y, 0);

        //Drawing "YES" and "NO" buttons
        GameImage.drawImage(g, yesButton, 0, getHeight() - yesButton.image.getHeight());
        GameImage.drawImage(g, noButton, getWidth() - noButton.image.getWidth(),
                getHeight() - yesButton.image.getHeight());
    }

    /**
     * Handles user key presses.
     * @param keyCode code of the key pressed
     */
    public void keyPressed(int keyCode) {
        if (finished) {
            return;
        }

        // Codes 53, -5, -6 and -10 accept and open the link, codes -7 and 49 decline, and any
        // other code is ignored.
        switch (keyCode) {
            // accept: open the ad link
            case 53:
            case -5:
            case -6:
            case -10:
                finished = true;
                AdDisplay.openUrl(AdCanvas.adLink);
                GameMIDlet.instance.backFromAd();
                break;
            // decline
            case -7:
            case 49:
                finished = true;
                GameMIDlet.instance.backFromAd();
                break;
        }
    }

    public void keyReleased(int keyCode) {
    }

    public void keyRepeated(int keyCode) {
    }

    /**
     * Handles user touch events.
     * @param x X coordinate
     * @param y Y coordinate
     */
    public void pointerPressed(int x, int y) {
        if (finished) {
            return;
        }

        // Each button's tap zone reaches 1.5 times the image size in from its corner. For a 60x40
        // button that is x <= 90 and y >= height-60. The yes zone is tested first, so a tap inside
        // both zones accepts.
        if (x <= yesButton.image.getWidth() * 3 / 2 && y >= getHeight() - yesButton.image.getHeight() * 3 / 2) {
            keyPressed(53);
        } else if (x >= getWidth() - noButton.image.getWidth() * 3 / 2 && y >= getHeight() - noButton.image.getHeight() * 3 / 2) {
            keyPressed(-7);
        } else if (AdCanvas.adImage != null && x >= getWidth() / 2 - AdCanvas.adImage.getWidth() / 2 && x <= getWidth() / 2 - AdCanvas.adImage.getWidth() / 2 + AdCanvas.adImage.getWidth() && y >= getHeight() / 2 - AdCanvas.adImage.getHeight() / 2 && y <= getHeight() / 2 - AdCanvas.adImage.getHeight() / 2 + AdCanvas.adImage.getHeight()) {
            finished = true;
            AdDisplay.openUrl(AdCanvas.adLink);
            GameMIDlet.instance.backFromAd();
        } else if (!AdCanvas.adText.trim().equals("")) {
            if (AdCanvas.adImage != null) {
                // The band runs from the image's bottom edge down by the wrapped text's height, as
                // paint lays it out.
                if (y >= getHeight() / 2 + AdCanvas.adImage.getHeight() / 2 && y <= getHeight() / 2 + AdCanvas.adImage.getHeight() / 2 + GameImage.measureTextHeight(AdCanvas.adText, (getWidth() * 8) / 10)) {
                    finished = true;
                    AdDisplay.openUrl(AdCanvas.adLink);
                    GameMIDlet.instance.backFromAd();
                }
            } else if (y >= getHeight() / 2 - GameImage.measureTextHeight(AdCanvas.adText, (getWidth() * 8) / 10) / 2 && y <= getHeight() / 2 + GameImage.measureTextHeight(AdCanvas.adText, (getWidth() * 8) / 10) / 2) {
                finished = true;
                AdDisplay.openUrl(AdCanvas.adLink);
                GameMIDlet.instance.backFromAd();
            }
        }
    }

    public void pointerReleased(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void hideNotify() {

    }

    public void showNotify() {
    }

    // --- CommandListener interface ---
    public void commandAction(Command c, Displayable d) {
        // This path does not set finished.
        if (c.getCommandType() == Command.BACK) {
            GameMIDlet.instance.backFromAd();
        }
    }
}
