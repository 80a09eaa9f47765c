// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.Image2D, written for this
// project; there is no real renderer here. An image made from an lcdui Image keeps that Image
// (immutable); one made from a size holds its pixels in a byte[] that set() writes.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D {
    public static final int RGB = 99;

    final int format;
    final int width;
    final int height;
    final Image image;   // immutable images
    final byte[] pixels; // mutable images, width * height * bytesPerPixel, row by row

    public Image2D(int format, Object image) {
        if (image == null) throw new NullPointerException();
        if (!(image instanceof Image)) throw new IllegalArgumentException();
        bytesPerPixel(format);
        this.format = format;
        this.image = (Image) image;
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        this.pixels = null;
    }

    // Pixels start opaque white, as the spec says.
    public Image2D(int format, int width, int height) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException();
        this.format = format;
        this.width = width;
        this.height = height;
        this.image = null;
        this.pixels = new byte[width * height * bytesPerPixel(format)];
        java.util.Arrays.fill(pixels, (byte) 0xFF);
    }

    public void set(int x, int y, int width, int height, byte[] image) {
        if (image == null) throw new NullPointerException();
        if (pixels == null) throw new IllegalStateException();
        int bpp = bytesPerPixel(format);
        if (x < 0 || y < 0 || width < 0 || height < 0
                || x + width > this.width || y + height > this.height
                || image.length < width * height * bpp) throw new IllegalArgumentException();
        for (int row = 0; row < height; row++)
            System.arraycopy(image, row * width * bpp, pixels, ((y + row) * this.width + x) * bpp, width * bpp);
    }

    // ALPHA 96, LUMINANCE 97, LUMINANCE_ALPHA 98, RGB 99, RGBA 100
    private static int bytesPerPixel(int format) {
        switch (format) {
            case 96: case 97: return 1;
            case 98: return 2;
            case 99: return 3;
            case 100: return 4;
            default: throw new IllegalArgumentException();
        }
    }
}
