// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.VertexArray, written for this
// project; there is no real renderer here. Values are copied into a byte[] (component size 1)
// or a short[] (component size 2).
package javax.microedition.m3g;

public class VertexArray {
    private final int numComponents;
    private final byte[] bytes;
    private final short[] shorts;

    /**
     * Vertex and component counts are unchecked; M3G requires 1..65535 and 2..4.
     */
    public VertexArray(int numVertices, int numComponents, int componentSize) {
        if (componentSize != 1 && componentSize != 2) throw new IllegalArgumentException();
        this.numComponents = numComponents;
        bytes = componentSize == 1 ? new byte[numVertices * numComponents] : null;
        shorts = componentSize == 2 ? new short[numVertices * numComponents] : null;
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        if (shorts == null) throw new IllegalArgumentException();
        System.arraycopy(values, 0, shorts, firstVertex * numComponents, numVertices * numComponents);
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        if (bytes == null) throw new IllegalArgumentException();
        System.arraycopy(values, 0, bytes, firstVertex * numComponents, numVertices * numComponents);
    }
}
