// Stand-in for the JSR-184 (M3G) class javax.microedition.m3g.Transform, written for this
// project; there is no real renderer here. It keeps a real 4x4 matrix, row-major, so the
// translation is in elements 3, 7 and 11. Every post* call multiplies from the right (M = M * T).
package javax.microedition.m3g;

/**
 * Unlike M3G's Transform, there is no copy constructor, postMultiply, invert, transpose or
 * transform here.
 */
public class Transform {
    private final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) m[i] = (i % 5 == 0) ? 1f : 0f;
    }

    public void get(float[] matrix) {
        if (matrix.length < 16) throw new IllegalArgumentException();
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    public void set(float[] matrix) {
        if (matrix.length < 16) throw new IllegalArgumentException();
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void postTranslate(float tx, float ty, float tz) {
        for (int r = 0; r < 16; r += 4) m[r + 3] += m[r] * tx + m[r + 1] * ty + m[r + 2] * tz;
    }

    public void postScale(float sx, float sy, float sz) {
        for (int r = 0; r < 16; r += 4) {
            m[r] *= sx;
            m[r + 1] *= sy;
            m[r + 2] *= sz;
        }
    }

    // Counter-clockwise rotation by angle degrees about the axis (ax, ay, az), which need not be
    // unit length. A zero angle changes nothing; a zero axis with a non-zero angle is an error.
    public void postRotate(float angle, float ax, float ay, float az) {
        if (angle == 0f) return;
        double len = Math.sqrt((double) ax * ax + (double) ay * ay + (double) az * az);
        if (len == 0) throw new IllegalArgumentException();
        double x = ax / len, y = ay / len, z = az / len;
        double a = Math.toRadians(angle), c = Math.cos(a), s = Math.sin(a), t = 1 - c;
        double[] rot = {
            t * x * x + c,     t * x * y - s * z, t * x * z + s * y,
            t * x * y + s * z, t * y * y + c,     t * y * z - s * x,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c
        };
        for (int r = 0; r < 16; r += 4) {
            double m0 = m[r], m1 = m[r + 1], m2 = m[r + 2];
            for (int col = 0; col < 3; col++)
                m[r + col] = (float) (m0 * rot[col] + m1 * rot[3 + col] + m2 * rot[6 + col]);
        }
    }
}
