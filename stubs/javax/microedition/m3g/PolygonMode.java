// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.PolygonMode, written for this
// project; there is no real renderer here, the settings are only stored.
package javax.microedition.m3g;

public class PolygonMode {
    public static final int CULL_BACK = 160;

    private int culling = CULL_BACK;
    private boolean perspectiveCorrection;

    /**
     * Invalid modes pass; M3G throws.
     */
    public void setCulling(int mode) {
        this.culling = mode;
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
        this.perspectiveCorrection = enable;
    }
}
