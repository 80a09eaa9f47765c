/*
 * Builds the road's shared geometry from packed resource files, plus one textured, lit Appearance
 * per texture path, all using the same vertex buffer and triangle strips. Positions, normals,
 * texture coordinates and strip lengths load in that order. If any step throws, the remaining
 * steps are skipped and the constructor returns with the fields set so far.
 */
package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

import com.taltavik.game.DataLoader;
import com.taltavik.game.GameImage;

public final class RoadModel extends Model {

    public RoadModel(String[] texturePaths)
    {
        this.texturePaths = texturePaths;
        try
        {
            // The vertex file is read once for the bounding size and again for the vertex array.
            size = SceneObject.computeSize(DataLoader.loadShorts("/models/road/vertices.dat"));

            short[] verticesData = DataLoader.loadShorts("/models/road/vertices.dat");
            // Positions are 3 shorts per vertex (component size 2); the normals below are 3 bytes
            // per vertex (size 1).
            VertexArray vertices = new VertexArray(verticesData.length / 3, 3, 2);
            vertices.set(0, verticesData.length / 3, verticesData);
            verticesData = null;
            byte[] normalsData = DataLoader.loadBytes("/models/road/normals.dat");
            VertexArray normals = new VertexArray(normalsData.length / 3, 3, 1);
            normals.set(0, normalsData.length / 3, normalsData);
            short[] texCoordsData = invertTexture();
            VertexArray texCoords = new VertexArray(texCoordsData.length / 2, 2, 2);
            texCoords.set(0, texCoordsData.length / 2, texCoordsData);

            vertexBuffer = new VertexBuffer();
            // Each position is v / 127.5 + 1/255 per axis, so a stored 255 becomes about 2.004 and
            // -255 about -1.996.
            vertexBuffer.setPositions(vertices, 1 / 127.5f, new float[]{1 / 255.0f, 1 / 255.0f, 1 / 255.0f});
            vertexBuffer.setNormals(normals);
            // Coordinates are scaled by 1/255, so stored values 0..255 span one texture repeat.
            vertexBuffer.setTexCoords(0, texCoords, 1 / 255.0f, null);
            // strip.dat supplies the strip lengths; indices are implicit, starting at vertex 0.
            stripArray = new TriangleStripArray(0, DataLoader.loadInts("/models/road/strip.dat"));
            appearances = new Appearance[texturePaths.length];
            for (int i = 0; i < texturePaths.length; i++)
            {
                GameImage textureImage = new GameImage(texturePaths[i]);
                Image2D image2D = new Image2D(Image2D.RGB, textureImage.image.getWidth(), textureImage.image.getHeight());
                image2D.set(0, 0, textureImage.image.getWidth(), textureImage.image.getHeight(), GameImage.getPixels(textureImage));

                Texture2D texture = new Texture2D(image2D);
                texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                // The texture is clamped along s and repeated along t, so it tiles in one
                // direction only.
                texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_REPEAT);
                texture.setBlending(Texture2D.FUNC_REPLACE);

                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture);

                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0x00000000);
                material.setColor(Material.DIFFUSE, 0xffa4a4a4);
                material.setColor(Material.SPECULAR, 0x00808080);
                material.setShininess(96.07843f);
                appearance.setMaterial(material);

                PolygonMode polygonMode = new PolygonMode();
                polygonMode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polygonMode);

                appearances[i] = appearance;
            }

        }
        catch (Exception e)
        {}
    }

    // flips the v texture coordinate
    private static short[] invertTexture()
    {
        short[] texCoords = DataLoader.loadShorts("/models/road/texture.dat");
        for (int i = 1; i < texCoords.length; i += 2)
        {
            // Flips v: 0 becomes 255 and 40 becomes 215; only odd indices change, the second value
            // of each u,v pair.
            texCoords[i] = (short)(255 - texCoords[i]);
        }
        return texCoords;
    }
}
