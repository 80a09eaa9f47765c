// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.Appearance, written for this
// project; there is no real renderer here, the parts are only stored and handed back.
package javax.microedition.m3g;

public class Appearance {
    private final Texture2D[] textures = new Texture2D[2]; // two texture units
    private Material material;
    private PolygonMode polygonMode;

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    public Texture2D getTexture(int index) {
        return textures[index];
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public PolygonMode getPolygonMode() {
        return polygonMode;
    }
}
