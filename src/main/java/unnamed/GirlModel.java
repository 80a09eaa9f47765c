/*
 * Builds an animated character as a grid of per-frame meshes. For animation i and frame j, it
 * reads positions, normals, flipped texture coordinates and strip lengths from /models/girl/i/k,
 * where k is j or 2j. It stores a VertexBuffer, a TriangleStripArray and bounds at [i][j]. Some
 * animations get position corrections before upload. Appearances are built once from the texture
 * paths, and every frame can use them. An exception ends loading silently and leaves later slots
 * null.
 */
package unnamed;

import com.taltavik.game.DataLoader;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class GirlModel extends AnimationSet
{
    /**
     * frameCounts gives the frame count per animation, and durations the time of one cycle in ms,
     * which getFrameDelay divides by those frame counts.
     */
    public GirlModel(String[] textures,int[] frameCounts,int[] durations)
    {
        // Outer arrays are sized by animation count and inner ones by each frame count, so
        // frameCounts[i] decides how many folders are read for animation i.
        int len1=frameCounts.length;
        animationCount=len1;
        // Held by reference; getFrameDelay divides it by frame counts later.
        this.durations=durations;
        vertexBuffers=new VertexBuffer[len1][];
        indexBuffers=new IndexBuffer[len1][];
        bounds=new float[len1][][];
        for(int i=0;i<len1;i++)
        {
            vertexBuffers[i]=new VertexBuffer[frameCounts[i]];
            indexBuffers[i]=new IndexBuffer[frameCounts[i]];
            bounds[i]=new float[frameCounts[i]][3];
        }
        texturePaths=textures;
        try
        {
            for(int i=0;i<animationCount;i++)
            {
                for(int j=0;j<vertexBuffers[i].length;j++)
                {
                    short[] arr = loadVertices(i, j);
                    // Animation 2 is scaled by 0.81, and the cast truncates toward zero, so 101
                    // becomes 81 and -100 becomes -81. The result is then passed to
                    // MeshUtil.translateBy.
                    if(i==2)
                    {
                        //scale
                        short[] arr3 = new short[arr.length];
                        for(int k=0;k<arr.length;k++)
                        {
                            arr3[k]=(short)(arr[k]*0.81f);
                        }
                        arr=MeshUtil.translateBy(arr3,-0.05f,0);
                    }
                    else
                    {
                        // Animation 4 is corrected in every frame and animation 5 only in frame 1;
                        // every other animation is uploaded as stored.
                        if(i==4)
                        {
                            arr=MeshUtil.translateBy(arr,-0.47f,-0.35f);
                        }
                        else
                        {
                            if(i==5&& j==1)
                            {
                                arr=MeshUtil.translateBy(arr,-0.5f,-0.55f);
                            }
                        }
                    }
                    VertexArray posArray=new VertexArray(arr.length/3,3,2);
                    posArray.set(0,arr.length/3, arr);
                    // If animation 3 has exactly 4 frames, every animation reads doubled folder
                    // numbers, so frame 3 comes from folder 6. This needs at least four
                    // animations, and loadVertices and loadTexCoords must apply the same rule.
                    byte[] norms=DataLoader.loadBytes("/models/girl/"+i+"/"+(vertexBuffers[3].length==4?j<<1:j)+"/normals.dat");
                    VertexArray normalsArray=new VertexArray(norms.length/3,3,1);
                    normalsArray.set(0,norms.length/3,norms);
                    short[] texcoords=loadTexCoords(i, j);
                    VertexArray texArray=new VertexArray(texcoords.length/2,2,2);
                    texArray.set(0,texcoords.length/2,texcoords);
                    vertexBuffers[i][j] = new VertexBuffer();
                    float[] scale={0.003921569f,0.003921569f,0.003921569f};
                    // Scale 2/255 with bias 1/255 per axis, so a stored 100 decodes to about
                    // 0.788.
                    vertexBuffers[i][j].setPositions(posArray,0.007843138f,scale);
                    vertexBuffers[i][j].setNormals(normalsArray);
                    vertexBuffers[i][j].setTexCoords(0,texArray,0.003921569f,null);
                    indexBuffers[i][j]=new TriangleStripArray(0,DataLoader.loadInts("/models/girl/"+i+"/"+(vertexBuffers[3].length==4?j<<1:j)+"/strip.dat"));
                    // Bounds come from a fresh, untransformed copy of the vertices, so they ignore
                    // the scaling and translation applied above.
                    bounds[i][j]=SceneObject.computeSize(loadVertices(i, j));
                }
            }
            appearances=new Appearance[texturePaths.length];
            for (int i = 0; i < texturePaths.length; i++)
            {
                // One texture per path, so appearances[i] matches texturePaths[i]; a missing image
                // leaves this and later slots null.
                Image img=Image.createImage(texturePaths[i]);
                Image2D img2d=new Image2D(Image2D.RGB,img);
                Texture2D tex=new Texture2D(img2d);
                tex.setFiltering(Texture2D.FILTER_BASE_LEVEL,
                        Texture2D.FILTER_NEAREST);
                tex.setWrapping(Texture2D.WRAP_CLAMP,
                        Texture2D.WRAP_CLAMP);
                // REPLACE lets the texel colour override the lit colour for this RGB texture.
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

    private short[] loadTexCoords(int i, int j)
    {
        // Uses the same doubled-folder rule as the normals and strip paths so every array of a
        // frame comes from one folder.
        short[] arr = DataLoader.loadShorts("/models/girl/"
                                            +i+
                                            "/"+
                                            (vertexBuffers[3].length==4?(j<<1):j)
                +"/texture.dat");
        // flip the v coordinate
        for(int k=1;k<arr.length;k+=2)
        {
            // Flips v within 0..255; 10 becomes 245.
            arr[k]=(short)(255-arr[k]);
        }
        return arr;
    }

    private short[] loadVertices(int i,int j)
    {
        // Called twice per frame: once for the uploaded mesh and once, untransformed, for the
        // bounds.
        return DataLoader.loadShorts("/models/girl/"+i+"/"+(vertexBuffers[3].length==4?(j<<1):j)+"/vertices.dat");
    }

    /**
     * Milliseconds per frame for an animation. For example, a 400 ms cycle of 4 frames gives 100.
     */
    public final int getFrameDelay(int animation)
    {
        // Integer division drops the remainder, so 1000 ms over 3 frames gives 333; an animation
        // with zero frames throws ArithmeticException.
        return durations[animation]/vertexBuffers[animation].length;
    }
}
