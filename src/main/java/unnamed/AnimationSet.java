package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.VertexBuffer;

/**
 * An animated mesh: per animation an array of frames, each with its own vertex buffer, strip
 * index buffer and bounds (x, y, z), and the time one cycle of the animation takes in ms.
 */
public abstract class AnimationSet {
    public int animationCount;
    public int[] durations;
    /**
     * Indexed [animation][frame]; indexBuffers and bounds use the same indices, bounds with a
     * third for x, y, z.
     */
    public VertexBuffer[][] vertexBuffers;
    public IndexBuffer[][] indexBuffers;
    public float[][][] bounds;
    public String[] texturePaths;
    public Appearance[] appearances;

    public abstract int getFrameDelay(int animation);
}
