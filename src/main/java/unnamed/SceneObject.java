/*
 * Represents one placed instance of a shared Model. Its Mesh reuses the model's vertex buffer,
 * strips and first appearance, while transform, visibility, lane, id, state and group belong to
 * each object. computeSize supplies the bounding extents that models such as RoadModel store.
 */
package unnamed;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

import com.taltavik.game.AdDisplay;
import com.taltavik.game.GameImage;

public class SceneObject {

    public Model model;

    public Transform transform;

    public byte state;

    public Mesh mesh;

    public boolean visible;

    public int id;

    public int lane;

    public int group;

    public SceneObject() {
    }

    /**
     * Scans packed x,y,z shorts with stride 3 for the min and max of each axis, divides each range
     * by 128, then shrinks x to 85% and y to 80%; x from -64 to 192 gives 256/128 = 2.0, then 1.7.
     * An empty array throws on vertices[0].
     */
    public static float[] computeSize(short[] vertices) {
        float[] size = new float[3];

        short maxX = vertices[0];
        for (int i = 3; i < vertices.length; i += 3) {
            if (vertices[i] > maxX) {
                maxX = vertices[i];
            }
        }
        short minX = vertices[0];
        for (int i = 3; i < vertices.length; i += 3) {
            if (vertices[i] < minX) {
                minX = vertices[i];
            }
        }
        size[0] = (maxX - minX) / 128.0f;

        short maxY = vertices[1];
        for (int i = 4; i < vertices.length; i += 3) {
            if (vertices[i] > maxY) {
                maxY = vertices[i];
            }
        }
        short minY = vertices[1];
        for (int i = 4; i < vertices.length; i += 3) {
            if (vertices[i] < minY) {
                minY = vertices[i];
            }
        }
        size[1] = (maxY - minY) / 128.0f;

        short maxZ = vertices[2];
        for (int i = 5; i < vertices.length; i += 3) {
            if (vertices[i] > maxZ) {
                maxZ = vertices[i];
            }
        }
        short minZ = vertices[2];
        for (int i = 5; i < vertices.length; i += 3) {
            if (vertices[i] < minZ) {
                minZ = vertices[i];
            }
        }
        size[2] = (maxZ - minZ) / 128.0f;

        size[0] *= 0.85f;
        size[1] *= 0.80;
        size[2] *= 1;

        return size;
    }

    /**
     * group starts at -1.
     */
    SceneObject(Model model, int id, int lane) {
        this.model = model;
        this.transform = new Transform();
        this.state = 0;
        this.visible = true;
        this.id = id;

        // Requires model.appearances to have at least one entry; only index 0 is used.
        mesh = new Mesh(this.model.vertexBuffer, this.model.stripArray, this.model.appearances[0]);

        mesh.setPickingEnable(false);

        this.lane = lane;
        // ItemSpawner may set a different group, such as 99, after construction.
        group = -1;
        if (group != -1 && group > AdDisplay.randomInt(100)) {
            AdDisplay.randomInt(9);
        }
    }

    public static GameImage loadImage(String res) {
        return new GameImage(res);
    }
}
