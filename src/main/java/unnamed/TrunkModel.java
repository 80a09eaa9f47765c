/*
 * Builds the M3G mesh for the trunk model from binary resources under /models/objects/trunk,
 * decoding positions, normals, flipped texture coordinates and strip lengths the same way as the
 * board model. Unlike the board, it loads its own textures: each entry in the textures array is an
 * image resource path that becomes the appearance at the same index. Any exception, such as a
 * missing resource, stops construction at that point and leaves the remaining fields unset.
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

public final class TrunkModel extends Model {

    public TrunkModel(String[] textures) {
        this.texturePaths = textures;

        try {
            size = SceneObject.computeSize(DataLoader.loadShorts("/models/objects/trunk/vertices.dat"));

            short[] vertCoords = DataLoader.loadShorts("/models/objects/trunk/vertices.dat");
            VertexArray vertsList = new VertexArray(vertCoords.length / 3, 3, 2);
            vertsList.set(0, vertCoords.length / 3, vertCoords);

            byte[] normalCoords = DataLoader.loadBytes("/models/objects/trunk/normals.dat");
            VertexArray normalsList = new VertexArray(normalCoords.length / 3, 3, 1);
            normalsList.set(0, normalCoords.length / 3, normalCoords);

            short[] texCoords = invertTexCoords();
            VertexArray texList = new VertexArray(texCoords.length / 2, 2, 2);
            texList.set(0, texCoords.length / 2, texCoords);

            vertexBuffer = new VertexBuffer();
            // Each stored component becomes value * 2/255 + 1/255, so a stored 0 maps to 1/255 and
            // a stored 255 to 2 + 1/255.
            vertexBuffer.setPositions(vertsList, (1.0f / 255.0f) * 2.0f, new float[]{1.0f / 255.0f, 1.0f / 255.0f, 1.0f / 255.0f});
            vertexBuffer.setNormals(normalsList);
            vertexBuffer.setTexCoords(0, texList, 1.0f / 255.0f, null);

            // Strip vertex counts come from strip.dat; vertices are indexed implicitly from 0.
            stripArray = new TriangleStripArray(0, DataLoader.loadInts("/models/objects/trunk/strip.dat"));

            appearances = new Appearance[this.texturePaths.length];
            for (int i = 0; i < this.texturePaths.length; ++i) {
                // Loaded as an application resource; a missing image throws IOException, which
                // ends the loop and leaves later appearances null.
                Image image = Image.createImage(textures[i]);
                // RGB format, so any alpha in the image is dropped from the texture.
                Image2D image2D = new Image2D(Image2D.RGB, image);
                Texture2D texture = new Texture2D(image2D);
                // Base level only with nearest sampling: no mipmaps are used and texels are not
                // blended with their neighbours.
                texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                // Clamping keeps coordinates outside 0..1 on the edge texels instead of repeating
                // the image.
                texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                // With REPLACE, the texel colour replaces the incoming fragment colour.
                texture.setBlending(Texture2D.FUNC_REPLACE);

                // Rest of the appearance: material lighting and culling mode
                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture);

                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0x00000000);
                material.setColor(Material.DIFFUSE, 0xffa4a4a4);
                material.setColor(Material.SPECULAR, 0x00808080);
                material.setShininess(96.078431372549f);
                appearance.setMaterial(material);
                PolygonMode pm = new PolygonMode();
                pm.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(pm);

                appearances[i] = appearance;
            }
        } catch (Exception e) {
        }
    }

    // Flips the V texture coordinate of each pair
    private static short[] invertTexCoords() {
        short[] texCoords = DataLoader.loadShorts("/models/objects/trunk/texture.dat");

        // Same flip as the board: a stored V of 0 becomes 255, so after the 1/255 scale the top
        // and bottom of the image swap.
        for (int i = 1; i < texCoords.length; i += 2) {
            texCoords[i] = (short) (255 - texCoords[i]);
        }

        return texCoords;
    }
}
