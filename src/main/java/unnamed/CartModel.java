/*
 * Builds a cart mesh and loads its own textures, unlike the bush models. Positions, normals,
 * flipped texture coordinates and strips come from the cart resource folder into one VertexBuffer
 * and TriangleStripArray. Then each texture path is turned into an RGB Texture2D inside a lit,
 * back-face-culled appearance, so appearances[i] matches texturePaths[i]. Exceptions are
 * swallowed, leaving fields set before the failure.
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

public final class CartModel extends Model
{
    public CartModel(String[] textures)
    {
        texturePaths=textures;
        try
        {
            // This read only serves computeSize; the vertex file is loaded again for the position
            // array.
            size=SceneObject.computeSize(DataLoader.loadShorts("/models/objects/cart/vertices.dat"));
            short[] arr=DataLoader.loadShorts("/models/objects/cart/vertices.dat");
            VertexArray posArray=new VertexArray(arr.length/3,3,2);
            posArray.set(0,arr.length/3, arr);
            byte[] norms=DataLoader.loadBytes("/models/objects/cart/normals.dat");
            VertexArray normalsArray=new VertexArray(norms.length/3,3,1);
            normalsArray.set(0,norms.length/3,norms);
            short[] texcoords=loadTexCoords();
            VertexArray texArray=new VertexArray(texcoords.length/2,2,2);
            texArray.set(0,texcoords.length/2,texcoords);
            vertexBuffer = new VertexBuffer();
            float[] scale={0.003921569f,0.003921569f,0.003921569f};
            // Scale 2/255 with bias 1/255 per axis: a stored 127 decodes to about 1.0.
            vertexBuffer.setPositions(posArray,0.007843138f,scale);
            vertexBuffer.setNormals(normalsArray);
            vertexBuffer.setTexCoords(0,texArray,0.003921569f,null);
            stripArray=new TriangleStripArray(0,DataLoader.loadInts("/models/objects/cart/strip.dat"));
            appearances=new Appearance[texturePaths.length];
            for (int i = 0; i < texturePaths.length; i++)
            {
                // If a path is missing, createImage throws; the catch ends the loop and this slot
                // and all later slots of appearances stay null.
                Image img=Image.createImage(texturePaths[i]);
                Image2D img2d=new Image2D(Image2D.RGB,img);
                Texture2D tex=new Texture2D(img2d);
                // Only the base level is sampled, with nearest filtering, so no mipmaps are needed
                // and texels are not smoothed.
                tex.setFiltering(Texture2D.FILTER_BASE_LEVEL,
                        Texture2D.FILTER_NEAREST);
                // Clamping stops coordinates outside 0..1 from repeating the image.
                tex.setWrapping(Texture2D.WRAP_CLAMP,
                        Texture2D.WRAP_CLAMP);
                // With REPLACE the texel colour replaces the lit colour, so the material below
                // does not tint this RGB texture.
                tex.setBlending(Texture2D.FUNC_REPLACE);

                Appearance appearance=new Appearance();
                appearance.setTexture(0, tex);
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
        short[] coords = DataLoader.loadShorts("/models/objects/cart/texture.dat");
        // flip the v coordinate
        for(int i=1;i<coords.length;i+=2)
        {
            // v=30 becomes 225, which the 1/255 texture scale maps to about 0.882.
            coords[i]=(short)(255-coords[i]);
        }
        return coords;
    }
}
