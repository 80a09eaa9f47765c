package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.VertexBuffer;

/**
 * A static mesh: its texture paths, its collision size (x, y, z), its vertices, its strip index
 * buffer and one appearance per texture path.
 */
public abstract class Model {
    public String[] texturePaths;
    public float[] size;
    /**
     * stripArray's indices refer to this vertexBuffer's vertices.
     */
    public VertexBuffer vertexBuffer;
    public IndexBuffer stripArray;
    public Appearance[] appearances;
}
