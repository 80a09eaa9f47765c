// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.TriangleStripArray, written for
// this project; there is no real renderer here, the strips are only stored.
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    private final int firstIndex;
    private final int[] stripLengths;

    /**
     * Unlike M3G, lengths are unchecked.
     */
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        this.firstIndex = firstIndex;
        this.stripLengths = stripLengths.clone();
    }
}
