package unnamed;

/**
 * Mesh helpers for stored vertex data.
 */
public final class MeshUtil {

    /**
     * Returns a moved copy of x,y,z triples; dx and dy are in model units, 128 stored units to 1.0
     * as SceneObject.computeSize counts them.
     */
    public static short[] translateBy(short[] xyz, float dx, float dy) {
        short[] moved = new short[xyz.length];
        // i + 2 < length skips a trailing partial triple, whose entries stay 0.
        for (int i = 0; i + 2 < xyz.length; i += 3) {
            // dx = 0.5 adds 64. The short cast truncates and wraps past 32767.
            moved[i] = (short) (xyz[i] + dx * 128.0f);
            moved[i + 1] = (short) (xyz[i + 1] + dy * 128.0f);
            moved[i + 2] = xyz[i + 2];
        }
        return moved;
    }
}
