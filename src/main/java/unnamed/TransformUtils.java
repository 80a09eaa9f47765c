/*
 * Static helpers that edit an M3G Transform by copying its 4x4 matrix into 16 floats, changing
 * entries and writing it back with set, plus small vector and colour-array helpers. The copy is
 * row-major, so entries 3, 7 and 11 hold the X, Y and Z translation. The instance fields hold a
 * floating text label.
 */
package unnamed;

import javax.microedition.m3g.Transform;

public class TransformUtils {
    int x;
    int y;
    int endY;
    String text;
    int step;

    public TransformUtils() {
    }

    /**
     * A floating text label centred on x, rising from y by step each frame until it reaches endY.
     */
    TransformUtils(String text, int x, int y, int endY) {
        this.x = x;
        this.y = y;
        this.endY = endY;
        this.text = text;
        step = 1;
    }

    /**
     * Scales the first three entries in place; the array needs at least three values, and any
     * further entries are left unchanged.
     */
    public static void scaleVector(float scaleX, float scaleY, float scaleZ, float[] vector) {
        vector[0] *= scaleX;
        vector[1] *= scaleY;
        vector[2] *= scaleZ;
    }

    public static float getTranslationX(Transform transform) {
        float[] matrix = new float[16];
        transform.get(matrix);
        return matrix[3];
    }

    public static float getTranslationY(Transform transform) {
        float[] matrix = new float[16];
        transform.get(matrix);
        return matrix[7];
    }

    public static float getTranslationZ(Transform transform) {
        float[] matrix = new float[16];
        transform.get(matrix);
        return matrix[11];
    }

    /**
     * Rotates about the local X, then Y, then Z axis, one get/set pass per axis, and skips an axis
     * whose angle is exactly zero. Each pass saves the translation, clears it and restores it
     * after postRotate, so the position is the same after each pass as before it.
     */
    public static void rotateKeepTranslation(Transform transform, float rx, float ry, float rz) {
        if (rx != 0.0f) {
            float[] matrix = new float[16];
            transform.get(matrix);
            float tx = matrix[3];
            float ty = matrix[7];
            float tz = matrix[11];
            matrix[11] = 0.0f;
            matrix[7] = 0.0f;
            matrix[3] = 0.0f;
            transform.set(matrix);
            transform.postRotate(rx, 1.0f, 0.0f, 0.0f);
            transform.get(matrix);
            matrix[3] = tx;
            matrix[7] = ty;
            matrix[11] = tz;
            transform.set(matrix);
        }
        if (ry != 0.0f) {
            float[] matrix = new float[16];
            transform.get(matrix);
            float tx = matrix[3];
            float ty = matrix[7];
            float tz = matrix[11];
            matrix[11] = 0.0f;
            matrix[7] = 0.0f;
            matrix[3] = 0.0f;
            transform.set(matrix);
            transform.postRotate(ry, 0.0f, 1.0f, 0.0f);
            transform.get(matrix);
            matrix[3] = tx;
            matrix[7] = ty;
            matrix[11] = tz;
            transform.set(matrix);
        }
        if (rz != 0.0f) {
            float[] matrix = new float[16];
            transform.get(matrix);
            float tx = matrix[3];
            float ty = matrix[7];
            float tz = matrix[11];
            matrix[11] = 0.0f;
            matrix[7] = 0.0f;
            matrix[3] = 0.0f;
            transform.set(matrix);
            transform.postRotate(rz, 0.0f, 0.0f, 1.0f);
            transform.get(matrix);
            matrix[3] = tx;
            matrix[7] = ty;
            matrix[11] = tz;
            transform.set(matrix);
        }
    }

    /**
     * Adds the offsets straight to the translation entries, so the move follows the parent's axes
     * whatever the orientation, unlike postTranslate. Example: (1, 2, 3) moved by (0, 5, 0)
     * becomes (1, 7, 3).
     */
    public static void translateBy(Transform transform, float dx, float dy, float dz) {
        if (dx != 0.0f) {
            float[] matrix = new float[16];
            transform.get(matrix);
            matrix[3] += dx;
            transform.set(matrix);
        }
        if (dy != 0.0f) {
            float[] matrix = new float[16];
            transform.get(matrix);
            matrix[7] += dy;
            transform.set(matrix);
        }
        if (dz != 0.0f) {
            float[] matrix = new float[16];
            transform.get(matrix);
            matrix[11] += dz;
            transform.set(matrix);
        }
    }

    /**
     * With offsetY 0 this matches the X pass of rotateKeepTranslation. Otherwise the position also
     * moves. Example: on an identity rotation with offsetY 1 and angle 180, the offset (0, 1, 0)
     * turns to (0, -1, 0), so (0, 2, 0) is added to the saved translation.
     */
    public static void rotateXWithOffsetY(Transform transform, float offsetY, float angle) {
        float[] matrix = new float[16];
        transform.get(matrix);
        float tx = matrix[3];
        float ty = matrix[7];
        float tz = matrix[11];
        matrix[11] = 0.0f;
        matrix[7] = 0.0f;
        matrix[3] = 0.0f;
        // Moving to the point offsetY along the local Y axis, rotating and moving back turns the
        // transform about that point; the original translation is then added back.
        transform.set(matrix);
        transform.postTranslate(0.0f, offsetY, 0.0f);
        transform.postRotate(angle, 1.0f, 0.0f, 0.0f);
        transform.postTranslate(0.0f, -offsetY, 0.0f);
        transform.get(matrix);
        matrix[3] += tx;
        matrix[7] += ty;
        matrix[11] += tz;
        transform.set(matrix);
    }

    /**
     * Overwrites only the Z translation, leaving X, Y and the rotation as they were, whereas
     * translateBy adds to it.
     */
    public static void setTranslationZ(Transform transform, float z) {
        float[] matrix = new float[16];
        transform.get(matrix);
        matrix[11] = z;
        transform.set(matrix);
    }

    public static float[] getTranslation(Transform transform) {
        return new float[]{getTranslationX(transform), getTranslationY(transform), getTranslationZ(transform)};
    }

    public static float[] makeVector(float x, float y, float z) {
        return new float[]{x, y, z};
    }

    /**
     * Returns a new array and leaves the input unchanged. In each group of three, the first value
     * is raised by 255 times rScale and the second by 255 times gScale, and the third is copied.
     * Sums are cast to short without clamping, so 100 with rScale 0.5 becomes 227. A length that
     * is not a multiple of three indexes past the end.
     */
    public static short[] adjustColorShorts(short[] colors, float rScale, float gScale) {
        short[] result = new short[colors.length];
        for (int i = 0; i < colors.length; i += 3) {
            result[i] = (short)(colors[i] + 255.0f * rScale);
            result[i + 1] = (short)(colors[i + 1] + 255.0f * gScale);
            result[i + 2] = (short)(colors[i + 2] + 0);
        }
        return result;
    }
}
