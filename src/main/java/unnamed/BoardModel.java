/*
 * Builds the M3G geometry and appearances for the board mesh from binary resources under
 * /models/objects/board3. Positions are read as shorts, normals as bytes, texture coordinates as
 * shorts with V flipped by invertTexCoords, and triangle strip lengths as ints. The texture comes
 * from EntityManager2.boardModel, so that model must already be built and its first appearance
 * textured.
 */
package unnamed;

import com.taltavik.game.DataLoader;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class BoardModel extends Model {

    public BoardModel(String[] textures) {
        this.texturePaths = textures;

        try {
            // size is computed from the raw shorts, before the position scale and bias set below
            // apply.
            size = SceneObject.computeSize(DataLoader.loadShorts("/models/objects/board3/vertices.dat"));

            short[] vertCoords = DataLoader.loadShorts("/models/objects/board3/vertices.dat");
            VertexArray vertsList = new VertexArray(vertCoords.length / 3, 3, 2);
            vertsList.set(0, vertCoords.length / 3, vertCoords);

            byte[] normalCoords = DataLoader.loadBytes("/models/objects/board3/normals.dat");
            VertexArray normalsList = new VertexArray(normalCoords.length / 3, 3, 1);
            normalsList.set(0, normalCoords.length / 3, normalCoords);

            short[] texCoords = invertTexCoords();
            VertexArray texList = new VertexArray(texCoords.length / 2, 2, 2);
            texList.set(0, texCoords.length / 2, texCoords);

            vertexBuffer = new VertexBuffer();
            // M3G turns each stored component into value * 2/255 + 1/255 per axis, so a stored 255
            // becomes 2 + 1/255.
            vertexBuffer.setPositions(vertsList, (1.0f / 255.0f) * 2.0f, new float[]{1.0f / 255.0f, 1.0f / 255.0f, 1.0f / 255.0f});
            vertexBuffer.setNormals(normalsList);
            // Scale 1/255 maps stored coordinates 0..255 onto 0..1.
            vertexBuffer.setTexCoords(0, texList, 1.0f / 255.0f, null);

            // Vertices are indexed implicitly from 0; each int in strip.dat is one strip's vertex
            // count.
            stripArray = new TriangleStripArray(0, DataLoader.loadInts("/models/objects/board3/strip.dat"));

            // Textures, lighting and culling
            appearances = new Appearance[this.texturePaths.length];
            // One appearance per texturePaths entry; only the array's length is used here.
            for (int i = 0; i < this.texturePaths.length; ++i) {
                // Reuses the texture already loaded for the shared board model
                Appearance appearance = new Appearance();
                appearance.setTexture(0, EntityManager2.boardModel.appearances[0].getTexture(0));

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
        short[] texCoords = DataLoader.loadShorts("/models/objects/board3/texture.dat");

        // Odd indices hold V: V=0 becomes 255 and V=200 becomes 55, which the 1/255 scale turns
        // into 1.0 and about 0.22.
        for (int i = 1; i < texCoords.length; i += 2) {
            texCoords[i] = (short) (255 - texCoords[i]);
        }

        return texCoords;
    }
}
