// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.Graphics3D, written for this
// project; there is no real renderer here. clear() does a plain 2D clear of the bound lcdui
// Graphics (background colour, then the background image at 0,0); the render calls draw nothing.
package javax.microedition.m3g;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static Graphics3D instance;

    private Graphics target;
    private Camera camera;
    private Transform cameraTransform;
    private final Vector<Light> lights = new Vector<>();

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        if (instance == null) instance = new Graphics3D();
        return instance;
    }

    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        if (target == null) throw new NullPointerException();
        if (!(target instanceof Graphics)) throw new IllegalArgumentException();
        // Rebinding just replaces the target here. M3G throws IllegalStateException while one is
        // bound.
        this.target = (Graphics) target;
    }

    public void releaseTarget() {
        target = null;
    }

    // A null background clears to black, as in the spec. Only images made from an lcdui Image
    // are drawn; a byte-buffer Image2D leaves just the colour fill.
    public void clear(Background background) {
        if (target == null) throw new IllegalStateException();
        Graphics g = target;
        int oldColor = g.getColor();
        g.setColor(background == null ? 0 : background.color);
        g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        g.setColor(oldColor);
        if (background != null && background.image != null && background.image.image != null)
            g.drawImage(background.image.image, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        this.cameraTransform = transform;
    }

    public int addLight(Light light, Transform transform) {
        if (light == null) throw new NullPointerException();
        lights.addElement(light);
        return lights.size() - 1;
    }

    /**
     * Draws nothing and needs no bound target, where M3G throws without one.
     */
    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) {
    }

    public void render(Mesh mesh, Transform transform) {
    }
}
