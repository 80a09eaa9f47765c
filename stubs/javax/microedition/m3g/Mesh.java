// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.Mesh, written for this project;
// there is no real renderer here, the parts are only stored.
package javax.microedition.m3g;

/**
 * Unlike M3G's Mesh, this stub does not extend Node.
 */
public class Mesh {
    private final VertexBuffer vertices;
    private final IndexBuffer submesh;
    private final Appearance appearance;
    private boolean pickingEnabled = true;

    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        if (vertices == null || submesh == null) throw new NullPointerException();
        this.vertices = vertices;
        this.submesh = submesh;
        this.appearance = appearance;
    }

    public void setPickingEnable(boolean enable) {
        this.pickingEnabled = enable;
    }
}
