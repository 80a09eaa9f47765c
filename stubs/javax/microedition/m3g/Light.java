// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.Light, written for this
// project; there is no real renderer here, the settings are only stored.
package javax.microedition.m3g;

public class Light {
    public static final int AMBIENT = 128;

    private int mode = 129; // DIRECTIONAL, the spec default
    private int color = 0x00FFFFFF;
    private float intensity = 1f;

    /**
     * Any value is kept here, while M3G rejects an unknown mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColor(int rgb) {
        this.color = rgb;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
