// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.Material, written for this
// project; there is no real renderer here, the colours are only stored.
package javax.microedition.m3g;

public class Material {
    public static final int AMBIENT = 1024;
    public static final int DIFFUSE = 2048;
    public static final int EMISSIVE = 4096;
    public static final int SPECULAR = 8192;

    private int ambient = 0x00333333, diffuse = 0xFFCCCCCC, emissive = 0, specular = 0;
    private float shininess;

    // target may combine several of the four flags.
    public void setColor(int target, int argb) {
        if (target == 0 || (target & ~(AMBIENT | DIFFUSE | EMISSIVE | SPECULAR)) != 0)
            throw new IllegalArgumentException();
        if ((target & AMBIENT) != 0) ambient = argb;
        if ((target & DIFFUSE) != 0) diffuse = argb;
        if ((target & EMISSIVE) != 0) emissive = argb;
        if ((target & SPECULAR) != 0) specular = argb;
    }

    /**
     * Any value is kept here, while M3G rejects shininess outside 0 to 128.
     */
    public void setShininess(float shininess) {
        this.shininess = shininess;
    }
}
