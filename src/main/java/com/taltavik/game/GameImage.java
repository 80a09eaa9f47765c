package com.taltavik.game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image resource, with the 2D drawing helpers the screens share.
 */
public final class GameImage {

    public Image image;

    /**
     * Loads the image at the resource path; a missing image throws.
     */
    public GameImage(String path) {
        try {
            // The checked IOException is rethrown unchecked, so callers need no handler.
            image = Image.createImage(path);
        } catch (IOException e) {
            throw new RuntimeException("Cannot load " + path + ": " + e);
        }
    }

    public static void drawImage(Graphics g, GameImage img, int x, int y) {
        drawImage(g, img.image, x, y);
    }

    public static void drawImage(Graphics g, Image img, int x, int y) {
        // Top-left anchor: x, y is the image's upper-left corner.
        g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h, int r, int gr, int b) {
        // The color stays set on g for whatever is drawn next.
        g.setColor(r, gr, b);
        g.fillRect(x, y, w, h);
    }

    /**
     * Draws the text in white with the default font, wrapped to maxWidth, from (x, y) down.
     */
    public static void drawText(Graphics g, String text, int x, int y, int maxWidth) {
        Font font = Font.getDefaultFont();
        g.setFont(font);
        g.setColor(0xffffff);
        Vector lines = wrapText(text, font, maxWidth);
        for (int i = 0; i < lines.size(); i++) {
            // Each line goes one font height below the one before.
            g.drawString((String) lines.elementAt(i), x, y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The height drawText takes for the text with the default font.
     */
    public static int measureTextHeight(String text, int maxWidth) {
        // Uses the same font and wrapping as drawText, so the height matches what is drawn.
        Font font = Font.getDefaultFont();
        return wrapText(text, font, maxWidth).size() * font.getHeight();
    }

    /**
     * Splits the text into lines at spaces so that each line fits maxWidth; a word wider than
     * maxWidth stands on a line of its own.
     */
    public static Vector wrapText(String text, Font font, int maxWidth) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        // <= lets the text after the last space be taken once; start then passes the length and
        // the loop ends. Empty text gives no lines.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            // An empty line always takes the word, so a too-wide word stands alone and no empty
            // line is added.
            if (line.length() > 0 && font.stringWidth(joined) > maxWidth) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            start = end + 1;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        return lines;
    }

    /**
     * The image's pixels as RGB bytes, three a pixel, row after row (the Image2D.RGB layout).
     */
    public static byte[] getPixels(GameImage img) {
        int w = img.image.getWidth();
        int h = img.image.getHeight();
        // One ARGB int a pixel, scanlength w, row after row.
        int[] argb = new int[w * h];
        img.image.getRGB(argb, 0, w, 0, 0, w, h);
        byte[] rgb = new byte[w * h * 3];
        for (int i = 0; i < argb.length; i++) {
            // The casts keep the low 8 bits and drop alpha: 0xFF336699 gives 0x33, 0x66, 0x99.
            rgb[i * 3] = (byte) (argb[i] >> 16);
            rgb[i * 3 + 1] = (byte) (argb[i] >> 8);
            rgb[i * 3 + 2] = (byte) argb[i];
        }
        return rgb;
    }
}
