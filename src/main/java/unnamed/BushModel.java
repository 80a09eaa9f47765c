/*
 * Builds a textured M3G bush mesh from packed position, normal, texture-coordinate and
 * strip-length files, plus one Appearance for each texture path passed in. All appearances share
 * the single vertex buffer and strip array, and appearances[i] belongs to textures[i]. Any
 * exception while loading is swallowed, so the fields are left as far as construction got.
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

public final class BushModel extends Model {

    public BushModel(String[] textures) {
        this.texturePaths = textures;

        try {
            // Size is computed from the raw, unscaled short positions, before the scale and bias
            // below are applied.
            size = SceneObject.computeSize(DataLoader.loadShorts("/models/bush/bush3/vertices.dat"));

            final short[] shortVertices = DataLoader.loadShorts("/models/bush/bush3/vertices.dat");
            // Positions are three 2-byte components per vertex, so the vertex count is length / 3;
            // for example, 300 shorts give 100 vertices.
            final VertexArray vertices = new VertexArray(shortVertices.length / 3, 3, 2);
            vertices.set(0, shortVertices.length / 3, shortVertices);

            final byte[] byteNormals = DataLoader.loadBytes("/models/bush/bush3/normals.dat");
            // Normals use one signed byte per component.
            final VertexArray normals = new VertexArray(byteNormals.length / 3, 3, 1);
            normals.set(0, byteNormals.length / 3, byteNormals);

            // The V coordinates are inverted before upload, so the image is sampled the other way
            // up.
            final short[] textureCoords = flipTexCoordV();
            final VertexArray textureUV = new VertexArray(textureCoords.length / 2, 2, 2);
            textureUV.set(0, textureCoords.length / 2, textureCoords);

            vertexBuffer = new VertexBuffer();
            // M3G maps each stored component p to scale * p + bias, with one bias value per axis.
            vertexBuffer.setPositions(vertices, 0.00784313725490196078431372549020f, new float[] {0.003921569f, 0.003921569f, 0.003921569f});
            vertexBuffer.setNormals(normals);
            // With a scale of 1/255 and no bias, stored values 0..255 become texture coordinates
            // 0..1; for example, 255 gives 1.0.
            vertexBuffer.setTexCoords(0, textureUV, 1.0f / 255.0f, null);

            final int[] indices = DataLoader.loadInts("/models/bush/bush3/strip.dat");
            // This constructor takes strip lengths rather than indices: vertices are used in order
            // from index 0, one strip per entry of the array.
            stripArray = new TriangleStripArray(0, indices);

            appearances = new Appearance[this.texturePaths.length];
            for (int i = 0; i < this.texturePaths.length; i++) {
                // load texture
                final Image image = Image.createImage(this.texturePaths[i]);
                final Image2D textureImg = new Image2D(Image2D.RGB, image);
                final Texture2D texture = new Texture2D(textureImg);
                // No mipmaps are used, and the nearest texel is sampled.
                texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                // FUNC_REPLACE puts the texture colour in place of the incoming fragment colour.
                texture.setBlending(Texture2D.FUNC_REPLACE);

                // create appearance
                final Appearance app = new Appearance();
                app.setTexture(0, texture);

                // create material
                final Material material = new Material();
                material.setColor(Material.AMBIENT, 0xFFFFFFFF);
                material.setColor(Material.EMISSIVE, 0x00000000);
                material.setColor(Material.DIFFUSE, 0xFFA4A4A4);
                material.setColor(Material.SPECULAR, 0x00808080);
                material.setShininess(96.07843f);
                app.setMaterial(material);

                // create polygon mode
                final PolygonMode pm = new PolygonMode();
                // Back-facing triangles are not drawn.
                pm.setCulling(PolygonMode.CULL_BACK);
                app.setPolygonMode(pm);

                appearances[i] = app;
            }
        } catch (Exception ignored) {}
    }

    private static short[] flipTexCoordV() {
        final short[] textureCoords = DataLoader.loadShorts("/models/bush/bush3/texture.dat");
        // The data holds U,V pairs, so starting at 1 and stepping by 2 touches only V; for
        // example, V = 40 becomes 215.
        for (int i = 1; i < textureCoords.length; i += 2)
            textureCoords[i] = (short)(255 - textureCoords[i]);
        return textureCoords;
    }

}
