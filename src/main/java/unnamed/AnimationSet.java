package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.VertexBuffer;

/**
 * An animated mesh: per animation an array of frames, each with its own vertex buffer, strip
 * index buffer and bounds (x, y, z).
 */
public abstract class AnimationSet {
    public int animationCount;
    public int[] vertexCounts;
    public VertexBuffer[][] vertexBuffers;
    public IndexBuffer[][] indexBuffers;
    public float[][][] bounds;
    public String[] texturePaths;
    public Appearance[] appearances;

    public abstract int getVertexCount(int animation);
}
