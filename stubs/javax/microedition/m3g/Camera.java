// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.Camera, written for this
// project; there is no real renderer here, the projection values are only stored.
package javax.microedition.m3g;

public class Camera {
    private float fovy, aspectRatio, near, far;

    /**
     * No argument checks here. M3G rejects non-positive values.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.fovy = fovy;
        this.aspectRatio = aspectRatio;
        this.near = near;
        this.far = far;
    }
}
