// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.Texture2D, written for this
// project; there is no real renderer here, the settings are only stored.
package javax.microedition.m3g;

public class Texture2D {
    public static final int FILTER_BASE_LEVEL = 208;
    public static final int FILTER_NEAREST = 210;
    public static final int FUNC_REPLACE = 228;
    public static final int WRAP_CLAMP = 240;
    public static final int WRAP_REPEAT = 241;

    private final Image2D image;
    private int levelFilter = FILTER_BASE_LEVEL, imageFilter = FILTER_NEAREST;
    private int wrapS = WRAP_REPEAT, wrapT = WRAP_REPEAT; // the spec default
    private int blending = 227;           // FUNC_MODULATE, the spec default

    public Texture2D(Image2D image) {
        if (image == null) throw new NullPointerException();
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }

    /**
     * Values are not checked here; M3G rejects invalid ones with IllegalArgumentException.
     */
    public void setFiltering(int levelFilter, int imageFilter) {
        this.levelFilter = levelFilter;
        this.imageFilter = imageFilter;
    }

    public void setWrapping(int wrapS, int wrapT) {
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }

    public void setBlending(int func) {
        this.blending = func;
    }
}
