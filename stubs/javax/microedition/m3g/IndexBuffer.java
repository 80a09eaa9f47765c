// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.IndexBuffer, written for this
// project; there is no real renderer here. Only TriangleStripArray extends it.
package javax.microedition.m3g;

public abstract class IndexBuffer {
    IndexBuffer() {
    }
}
