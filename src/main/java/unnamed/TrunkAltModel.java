package unnamed;

import com.taltavik.game.DataLoader;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * Builds the trunk slice model. The texture paths only set how many appearances are made. Every
 * appearance reuses the first texture of EntityManager2.trunkModel, so that model must be built before
 * this one.
 */
public final class TrunkAltModel extends Model {
    public TrunkAltModel(String[] textures) {
        this.texturePaths = textures;
        try {
            this.size = SceneObject.computeSize(DataLoader.loadShorts("/models/objects/trunk_slice/vertices.dat"));
            short[] shorts = DataLoader.loadShorts("/models/objects/trunk_slice/vertices.dat");
            // Each vertex is three 2-byte components. Integer division drops any trailing partial
            // vertex.
            VertexArray vertices = new VertexArray(shorts.length / 3, 3, 2);
            vertices.set(0, shorts.length / 3, shorts);
            byte[] bytes = DataLoader.loadBytes("/models/objects/trunk_slice/normals.dat");
            VertexArray normals = new VertexArray(bytes.length / 3, 3, 1);
            normals.set(0, bytes.length / 3, bytes);
            short[] textCoords = loadInvertedTexCoords();
            VertexArray texCoords = new VertexArray(textCoords.length / 2, 2, 2);
            texCoords.set(0, textCoords.length / 2, textCoords);
            this.vertexBuffer = new VertexBuffer();
            // Positions are scaled by 2/255 with a bias of 1/255, so stored values -128 and 127
            // map to -1.0 and 1.0.
            this.vertexBuffer.setPositions(vertices, 0.007843138f, new float[]{0.003921569f, 0.003921569f, 0.003921569f});
            this.vertexBuffer.setNormals(normals);
            // A scale of 1/255 maps stored coordinates 0..255 to 0.0..1.0.
            this.vertexBuffer.setTexCoords(0, texCoords, 0.003921569f, null);
            this.stripArray = new TriangleStripArray(0, DataLoader.loadInts("/models/objects/trunk_slice/strip.dat"));
            this.appearances = new Appearance[this.texturePaths.length];
            for (int index = 0; index < this.texturePaths.length; index++) {
                // Reuses the texture of an already loaded model
                Appearance appearance = new Appearance();
                // If trunkModel or its first appearance is missing, the exception is swallowed
                // below. This appearance and the later ones stay null.
                appearance.setTexture(0, EntityManager2.trunkModel.appearances[0].getTexture(0));
                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, 0xffa4a4a4);
                material.setColor(Material.SPECULAR, 0x808080);
                material.setShininess(96.07843f);
                appearance.setMaterial(material);
                PolygonMode mode = new PolygonMode();
                mode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(mode);
                this.appearances[index] = appearance;
            }
        } catch (Exception e) {
        }
    }

    // Flips the second coordinate of every texture coordinate pair
    private static short[] loadInvertedTexCoords() {
        short[] data = DataLoader.loadShorts("/models/objects/trunk_slice/texture.dat");
        // Starting at index 1 touches only the second value of each pair. For example, 0 becomes
        // 255 and 200 becomes 55.
        for (int i = 1; i < data.length; i += 2) {
            data[i] = (short) (255 - data[i]);
        }
        return data;
    }
}
