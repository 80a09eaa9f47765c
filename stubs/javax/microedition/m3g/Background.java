// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.Background, written for this
// project; there is no real renderer here. Graphics3D.clear reads the colour and image.
package javax.microedition.m3g;

public class Background {
    int color = 0x00000000; // spec default; the game never changes it
    Image2D image;

    public void setImage(Image2D image) {
        this.image = image;
    }
}
