/*
 * Builds the board mesh for the M3G renderer. It loads positions, normals, texture coordinates and
 * a triangle-strip index list from the board2 data files into one vertex buffer, then makes one
 * appearance per entry of the texture path array. Each appearance borrows texture 0 from the first
 * appearance of EntityManager2.boardModel, so that model has to be built before this one.
 */
package unnamed;

import com.taltavik.game.DataLoader;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class BoardModel3 extends Model {
    public BoardModel3(String[] textures) {
        this.texturePaths = textures;
        try {
            // The vertex file is read twice: once here so the size can be computed, and again
            // below for the position array.
            this.size = SceneObject.computeSize(DataLoader.loadShorts("/models/objects/board2/vertices.dat"));
            short[] positions = DataLoader.loadShorts("/models/objects/board2/vertices.dat");
            // Three components of two bytes each per vertex, so the vertex count is the short
            // count divided by three; for example, 300 shorts give 100 vertices.
            VertexArray positionArray = new VertexArray(positions.length / 3, 3, 2);
            positionArray.set(0, positions.length / 3, positions);
            byte[] normals = DataLoader.loadBytes("/models/objects/board2/normals.dat");
            // Normals use one signed byte per component, three per vertex.
            VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
            normalArray.set(0, normals.length / 3, normals);
            short[] texCoords = invertTexCoords();
            VertexArray texCoordArray = new VertexArray(texCoords.length / 2, 2, 2);
            texCoordArray.set(0, texCoords.length / 2, texCoords);
            this.vertexBuffer = new VertexBuffer();
            float[] bias = new float[]{0.003921569F, 0.003921569F, 0.003921569F};
            // M3G applies scale times stored value plus bias, so a stored coordinate of 255
            // becomes about 2.0 + 0.0039 on each axis.
            this.vertexBuffer.setPositions(positionArray, 0.007843138F, bias);
            this.vertexBuffer.setNormals(normalArray);
            // A scale of 0.003921569 maps the 0..255 range used by invertTexCoords onto 0..1.
            this.vertexBuffer.setTexCoords(0, texCoordArray, 0.003921569F, null);
            this.stripArray = new TriangleStripArray(0, DataLoader.loadInts("/models/objects/board2/strip.dat"));
            // The texture path array only sets how many appearances are built; its entries are not
            // read in this constructor.
            this.appearances = new Appearance[this.texturePaths.length];

            // every appearance shares the texture of the main board model
            for(int i = 0; i < this.texturePaths.length; ++i) {
                Appearance appearance = new Appearance();
                appearance.setTexture(0, EntityManager2.boardModel.appearances[0].getTexture(0));
                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, 0xffa4a4a4);
                material.setColor(Material.SPECULAR, 0x808080);
                material.setShininess(96.07843F);
                appearance.setMaterial(material);
                PolygonMode polygonMode = new PolygonMode();
                // Back faces are culled, so the winding of the strip decides which side of the
                // board shows.
                polygonMode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polygonMode);
                this.appearances[i] = appearance;
            }
        } catch (Exception e) {
           
        }

    }

    // Loads the texture coordinates and flips every V coordinate.
    private static short[] invertTexCoords() {
        short[] coords = DataLoader.loadShorts("/models/objects/board2/texture.dat");

        for(int i = 1; i < coords.length; i += 2) {
            // Coordinates come in U,V pairs and only the odd index is changed, so a V of 0 becomes
            // 255 and 200 becomes 55.
            coords[i] = (short)(255 - coords[i]);
        }

        return coords;
    }
}
