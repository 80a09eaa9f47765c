/*
 * Builds the coin mesh from the coin's .dat resources and makes one Appearance per texture path,
 * storing the results in the fields inherited from Model. The vertex buffer takes positions,
 * normals and texture coordinates whose second component has been flipped, and a triangle strip
 * array is built from the strip lengths. Every appearance gets the same material and back-face
 * culling, and only its texture image differs. A failure anywhere in loading is caught and
 * ignored, leaving the later fields unassigned by this constructor.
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

public final class CoinModel extends Model {
    public CoinModel(String[] texturePaths) {
        this.texturePaths = texturePaths;
        try {
            // The bounding size comes from a separate read of vertices.dat; the vertex array below
            // reads the file a second time.
            size = SceneObject.computeSize(DataLoader.loadShorts("/models/objects/coin/vertices.dat"));
            short[] vertices = DataLoader.loadShorts("/models/objects/coin/vertices.dat");
            // Positions use three two-byte components per vertex, so 90 shorts make 30 vertices.
            VertexArray vert = new VertexArray(vertices.length / 3, 3, 2);
            vert.set(0, vertices.length / 3, vertices);
            byte[] normals = DataLoader.loadBytes("/models/objects/coin/normals.dat");
            // Normals use three one-byte components per vertex and must give as many entries as
            // there are positions.
            VertexArray norm = new VertexArray(normals.length / 3, 3, 1);
            norm.set(0, normals.length / 3, normals);
            short[] textureCoords = loadInvertedTexCoords();
            // Each texture coordinate is a pair of shorts, so the count is half the array length.
            VertexArray text = new VertexArray(textureCoords.length / 2, 2, 2);
            text.set(0, textureCoords.length / 2, textureCoords);
            this.vertexBuffer = new VertexBuffer();
            // Position scale and bias match those used by BoardModel2.
            this.vertexBuffer.setPositions(vert, 0.007843138f, new float[]{0.003921569f, 0.003921569f, 0.003921569f});
            this.vertexBuffer.setNormals(norm);
            this.vertexBuffer.setTexCoords(0, text, 0.003921569f, null);
            // Strips start at vertex index 0 and use the lengths listed in strip.dat.
            this.stripArray = new TriangleStripArray(0, DataLoader.loadInts("/models/objects/coin/strip.dat"));
            this.appearances = new Appearance[this.texturePaths.length];
            // If an image path cannot be loaded, the exception ends the loop, so this appearance
            // and all later ones stay null.
            for (int i = 0; i < this.texturePaths.length; i++) {
                Image image = Image.createImage(this.texturePaths[i]);
                // RGB format, so any alpha in the image is not kept.
                Image2D image2D = new Image2D(Image2D.RGB, image);
                Texture2D texture = new Texture2D(image2D);
                // Base level only with nearest filtering, clamped at the edges, and the texel
                // colour replaces the fragment colour.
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
                // Back-face culling keeps the triangles facing away from the camera from being
                // drawn.
                mode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(mode);
                this.appearances[i] = appearance;
            }
        } catch (Exception e) {
        }
    }

    // Flips the second coordinate of every texture coordinate pair
    private static short[] loadInvertedTexCoords() {
        short[] data = DataLoader.loadShorts("/models/objects/coin/texture.dat");
        for (int i = 1; i < data.length; i += 2) {
            // Each second value v becomes 255 - v, so 10 becomes 245; the first value of each pair
            // is left as it was.
            data[i] = (short) (255 - data[i]);
        }
        return data;
    }
}
