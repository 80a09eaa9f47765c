/*
 * Builds the static mesh for one bush from resource files. Quantized positions, byte normals and
 * flipped texture coordinates go into one M3G VertexBuffer, and the strip file becomes a
 * TriangleStripArray. Each appearance pairs a fixed grey material and back-face culling with a
 * texture taken from EntityManager2.tree1Model, so that model must be built first. Any exception
 * ends construction silently and keeps whatever fields were already set.
 */
package unnamed;

import com.taltavik.game.DataLoader;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class Bush1Model extends Model
{
    /**
     * The textures array only sets how many appearances are built. Its paths are not loaded here.
     */
    public Bush1Model(String[] textures)
    {
        texturePaths=textures;
        try
        {
            // The vertex file is read twice: this copy only feeds computeSize, and the next one
            // becomes the position array.
            size=SceneObject.computeSize(DataLoader.loadShorts("/models/bush/bush1/vertices.dat"));
            short[] arr=DataLoader.loadShorts("/models/bush/bush1/vertices.dat");
            // Three 2-byte components per vertex; arr.length/3 truncates, so values past the last
            // full triple are not uploaded.
            VertexArray posArray=new VertexArray(arr.length/3,3,2);
            posArray.set(0,arr.length/3, arr);
            byte[] norms=DataLoader.loadBytes("/models/bush/bush1/normals.dat");
            VertexArray normalsArray=new VertexArray(norms.length/3,3,1);
            normalsArray.set(0,norms.length/3,norms);
            short[] texcoords=loadTexCoords();
            VertexArray texArray=new VertexArray(texcoords.length/2,2,2);
            texArray.set(0,texcoords.length/2,texcoords);
            vertexBuffer = new VertexBuffer();
            float[] scale={0.003921569f,0.003921569f,0.003921569f};
            // The float is the scale and the array the bias, so each axis decodes as stored*2/255
            // + 1/255; a stored 100 becomes about 0.788.
            vertexBuffer.setPositions(posArray,0.007843138f,scale);
            vertexBuffer.setNormals(normalsArray);
            // A scale of 1/255 with no bias maps stored texture values 0..255 onto 0..1.
            vertexBuffer.setTexCoords(0,texArray,0.003921569f,null);
            stripArray=new TriangleStripArray(0,DataLoader.loadInts("/models/bush/bush1/strip.dat"));
            appearances=new Appearance[texturePaths.length];
            for (int i = 0; i < texturePaths.length; i++)
            {
                Appearance appearance=new Appearance();
                // If tree1Model or its first appearance is not built yet, the exception lands in
                // the empty catch and every slot of appearances stays null.
                appearance.setTexture(0, EntityManager2.tree1Model.appearances[0].getTexture(0));
                 	Material material = new Material();
                 	        material.setColor(Material.AMBIENT, 0xffffffff);
                 	        material.setColor(Material.EMISSIVE, 0);
                 	        material.setColor(Material.DIFFUSE, 0xffa4a4a4);
                 	        material.setColor(Material.SPECULAR, 0x808080);
                 	        material.setShininess(96.07843f);
                appearance.setMaterial(material);
                PolygonMode pmt = new PolygonMode();
                pmt.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(pmt);
                appearances[i]=appearance;


            }
        }catch (Exception ex){}

    }

    private static short[] loadTexCoords()
    {
        short[] coords = DataLoader.loadShorts("/models/bush/bush1/texture.dat");
        // flip the v coordinate
        for(int i=1;i<coords.length;i+=2)
        {
            // Example: v=55 becomes 200, which the 1/255 texture scale turns into about 0.784.
            coords[i]=(short)(255-coords[i]);
        }
        return coords;
    }
}
