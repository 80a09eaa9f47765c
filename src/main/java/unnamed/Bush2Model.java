/*
 * Builds the static mesh for a second bush. Positions, normals, flipped texture coordinates and
 * strip lengths come from the bush2 resource folder and go into one VertexBuffer and
 * TriangleStripArray. Each appearance takes its texture from EntityManager2.tree2Model, which must
 * exist first, and adds a slight green emission. A failure anywhere is swallowed by the catch,
 * leaving later fields unset.
 */
package unnamed;

import com.taltavik.game.DataLoader;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class Bush2Model extends Model
{
    /**
     * Each entry in textures yields one appearance, but all of them share the same borrowed texture.
     */
    public Bush2Model(String[] textures)
    {
        texturePaths=textures;
        try
        {
            // Only the size calculation uses this read; the same file is loaded again below for
            // upload.
            size=SceneObject.computeSize(DataLoader.loadShorts("/models/bush/bush2/vertices.dat"));
            short[] arr=DataLoader.loadShorts("/models/bush/bush2/vertices.dat");
            // Two-byte shorts, three per vertex; integer division drops any incomplete final
            // triple.
            VertexArray posArray=new VertexArray(arr.length/3,3,2);
            posArray.set(0,arr.length/3, arr);
            byte[] norms=DataLoader.loadBytes("/models/bush/bush2/normals.dat");
            VertexArray normalsArray=new VertexArray(norms.length/3,3,1);
            normalsArray.set(0,norms.length/3,norms);
            short[] texcoords=loadTexCoords();
            VertexArray texArray=new VertexArray(texcoords.length/2,2,2);
            texArray.set(0,texcoords.length/2,texcoords);
            vertexBuffer = new VertexBuffer();
            float[] scale={0.003921569f,0.003921569f,0.003921569f};
            // Decoded axis = stored*2/255 + 1/255, because the float is the scale and the array is
            // the bias; stored 0 gives about 0.004.
            vertexBuffer.setPositions(posArray,0.007843138f,scale);
            vertexBuffer.setNormals(normalsArray);
            vertexBuffer.setTexCoords(0,texArray,0.003921569f,null);
            stripArray=new TriangleStripArray(0,DataLoader.loadInts("/models/bush/bush2/strip.dat"));
            appearances=new Appearance[texturePaths.length];
            for (int i = 0; i < texturePaths.length; i++)
            {
                Appearance appearance=new Appearance();
                // Reads tree2Model's first texture, so that model has to be constructed earlier or
                // this throws into the empty catch.
                appearance.setTexture(0, EntityManager2.tree2Model.appearances[0].getTexture(0));
                 	Material material = new Material();
                 	        material.setColor(Material.AMBIENT, 0xffffffff);
                 	        // 1<<12 is 0x001000: green 16 out of 255, with red and blue zero, so
                 	        // the bush stays faintly green even without light.
                 	        material.setColor(Material.EMISSIVE, 1<<12);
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
        short[] coords = DataLoader.loadShorts("/models/bush/bush2/texture.dat");
        // flip the v coordinate
        for(int i=1;i<coords.length;i+=2)
        {
            // Flips v within 0..255; for example 0 becomes 255, the top of the texture range after
            // the 1/255 scale.
            coords[i]=(short)(255-coords[i]);
        }
        return coords;
    }
}
