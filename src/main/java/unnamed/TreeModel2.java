/*
 * Builds a textured, lit M3G mesh from vertices.dat, normals.dat, texture.dat and strip.dat in one
 * resource folder, with one Appearance per texture path over shared geometry. The one-argument
 * constructor fixes the tree2 folder. The two-argument one takes any folder path, which must end
 * in a slash because file names are appended directly.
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

public class TreeModel2
extends Model {
    public TreeModel2(String[] textures) {
        this(textures, "/models/tree/tree2/");
    }

    /**
     * Same build as the crate model, using the data files in folder; any exception leaves the
     * model partly built.
     */
    TreeModel2(String[] textures, String folder) {
        int i;
        this.texturePaths = textures;
        try {
            // size is derived from the raw vertex shorts, before the position scale and bias below
            // are applied.
            this.size = SceneObject.computeSize(DataLoader.loadShorts(folder + "vertices.dat"));
            short[] vertices = DataLoader.loadShorts(folder + "vertices.dat");
            VertexArray vertexData = new VertexArray(vertices.length / 3, 3, 2);
            vertexData.set(0, vertices.length / 3, vertices);
            byte[] normals = DataLoader.loadBytes(folder + "normals.dat");
            // Normals are three signed bytes per vertex, and the count is length / 3.
            VertexArray normalData = new VertexArray(normals.length / 3, 3, 1);
            normalData.set(0, normals.length / 3, normals);
            short[] texCoords = TreeModel2.loadInvertedTexCoords(folder);
            VertexArray textureData = new VertexArray(texCoords.length / 2, 2, 2);
            textureData.set(0, texCoords.length / 2, texCoords);
            this.vertexBuffer = new VertexBuffer();
            float[] bias = new float[]{0.003921569f, 0.003921569f, 0.003921569f};
            // Position = s * 0.007843138 + 0.003921569 on each axis: 0 gives about 0.0039 and 127
            // gives about 1.0.
            this.vertexBuffer.setPositions(vertexData, 0.007843138f, bias);
            this.vertexBuffer.setNormals(normalData);
            this.vertexBuffer.setTexCoords(0, textureData, 0.003921569f, null);
            // Uses first index 0 with implicit consecutive indices, so strip.dat holds only the
            // strip lengths.
            this.stripArray = new TriangleStripArray(0, DataLoader.loadInts(folder + "strip.dat"));
            this.appearances = new Appearance[this.texturePaths.length];
            i = 0;
            while (i < this.texturePaths.length) {
                Image image = Image.createImage(this.texturePaths[i]);
                Image2D image2D = new Image2D(Image2D.RGB, image);
                Texture2D texture = new Texture2D(image2D);
                // Sampling is nearest without mipmaps and edges are clamped; the texel color then
                // replaces the lit fragment color.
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
                PolygonMode pm = new PolygonMode();
                // Back faces are culled, so only the side whose winding faces the camera is drawn.
                pm.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(pm);
                this.appearances[i] = appearance;
                ++i;
            }
        }
        catch (Exception exception) {
        }
    }

    /**
     * Flips the second value of each pair to 255 minus itself, changing the loaded array in place
     * before upload. With the 0.003921569 scale, a stored 55 becomes 200, or about 0.78.
     */
    private static short[] loadInvertedTexCoords(String folder) {
        short[] texCoords = DataLoader.loadShorts(folder + "texture.dat");
        int n = 1;
        while (n < texCoords.length) {
            texCoords[n] = (short)(255 - texCoords[n]);
            n += 2;
        }
        return texCoords;
    }
}
