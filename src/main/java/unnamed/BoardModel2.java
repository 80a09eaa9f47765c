/*
 * Builds the board mesh and one lit, textured Appearance for each texture path, filling the size,
 * vertexBuffer, stripArray and appearances fields inherited from Model. Positions, normals,
 * texture coordinates and strip lengths come from the board's .dat resources through DataLoader.
 * Texture coordinates have their second component flipped by loadInvertedTexCoords before they are
 * stored. Any exception while loading is caught and dropped, so a failure part way leaves the
 * fields after that point unassigned by this constructor.
 */
package unnamed;

import com.taltavik.game.DataLoader;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class BoardModel2 extends Model {
    public BoardModel2(String[] textures) {
        this.texturePaths = textures;
        try {
            // size is computed from its own load of vertices.dat; the next line reads the same
            // file again to build the vertex array.
            this.size = SceneObject.computeSize(DataLoader.loadShorts("/models/objects/board/vertices.dat"));
            short[] shorts = DataLoader.loadShorts("/models/objects/board/vertices.dat");
            // Three short components per vertex, so the vertex count is length / 3; for example,
            // 36 shorts give 12 vertices.
            VertexArray vertices = new VertexArray(shorts.length / 3, 3, 2);
            vertices.set(0, shorts.length / 3, shorts);
            byte[] bytes = DataLoader.loadBytes("/models/objects/board/normals.dat");
            // Normals are stored as bytes, three per vertex, so their count must match the vertex
            // count above.
            VertexArray normals = new VertexArray(bytes.length / 3, 3, 1);
            normals.set(0, bytes.length / 3, bytes);
            short[] textCoords = loadInvertedTexCoords();
            // Two short components per texture coordinate, so 24 shorts give 12 coordinate pairs.
            VertexArray texCoords = new VertexArray(textCoords.length / 2, 2, 2);
            texCoords.set(0, textCoords.length / 2, textCoords);
            this.vertexBuffer = new VertexBuffer();
            // The same position scale and bias values are used by CoinModel.
            this.vertexBuffer.setPositions(vertices, 0.007843138f, new float[]{0.003921569f, 0.003921569f, 0.003921569f});
            this.vertexBuffer.setNormals(normals);
            this.vertexBuffer.setTexCoords(0, texCoords, 0.003921569f, null);
            // The strip lengths come from strip.dat and the first index is 0, so the strips use
            // the vertices in their stored order.
            this.stripArray = new TriangleStripArray(0, DataLoader.loadInts("/models/objects/board/strip.dat"));
            this.appearances = new Appearance[this.texturePaths.length];
            // One appearance per texture path; an empty path array gives an empty appearances
            // array and loads no image.
            for (int index = 0; index < this.texturePaths.length; index++) {
                Image image = Image.createImage(this.texturePaths[index]);
                Image2D image2D = new Image2D(Image2D.RGB, image);
                Texture2D texture = new Texture2D(image2D);
                // Only the base level is sampled, with nearest filtering and clamped edges, and
                // FUNC_REPLACE makes the texel colour replace the incoming fragment colour.
                texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                texture.setBlending(Texture2D.FUNC_REPLACE);
                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture);
                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, 0xffa4a4a4);
                material.setColor(Material.SPECULAR, 0x808080);
                material.setShininess(96.07843f);
                appearance.setMaterial(material);
                PolygonMode mode = new PolygonMode();
                // Back faces are culled, so only the front-facing triangles of the strips are
                // drawn.
                mode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(mode);
                this.appearances[index] = appearance;
            }
        } catch (Exception e) {
        }
    }

    // Flips the second coordinate of every texture coordinate pair
    private static short[] loadInvertedTexCoords() {
        short[] data = DataLoader.loadShorts("/models/objects/board/texture.dat");
        for (int i = 1; i < data.length; i += 2) {
            // For example, a stored 0 becomes 255 and 200 becomes 55; only the odd indices, the
            // second value of each pair, are changed.
            data[i] = (short) (255 - data[i]);
        }
        return data;
    }
}
