// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.VertexBuffer, written for this
// project; there is no real renderer here, the arrays, scales and biases are only stored.
package javax.microedition.m3g;

public class VertexBuffer {
    private VertexArray positions, normals;
    private float positionScale = 1f;
    private float[] positionBias;
    private final VertexArray[] texCoords = new VertexArray[2]; // two texture units
    private final float[] texCoordScale = {1f, 1f};
    private final float[][] texCoordBias = new float[2][];

    /**
     * Component counts are not checked; M3G requires three for positions.
     */
    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        this.positionScale = scale;
        this.positionBias = bias == null ? null : bias.clone();
    }

    public void setNormals(VertexArray normals) {
        this.normals = normals;
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords[index] = texCoords;
        this.texCoordScale[index] = scale;
        this.texCoordBias[index] = bias == null ? null : bias.clone();
    }
}
