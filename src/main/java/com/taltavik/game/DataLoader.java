/*
 * Loads a class-path resource into memory and can decode it as big-endian 16-bit or 32-bit values;
 * a missing or unreadable resource becomes a RuntimeException that names it.
 */
package com.taltavik.game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a whole resource as bytes, or as big-endian shorts or ints.
 */
public final class DataLoader {

    public static byte[] loadBytes(String res) {
        try {
            InputStream in = DataLoader.class.getResourceAsStream(res);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            // A missing resource gives a null stream, so the first read fails and ends up here
            // too.
            throw new RuntimeException("Cannot load " + res + ": " + e);
        }
    }

    public static short[] loadShorts(String res) {
        byte[] b = loadBytes(res);
        short[] values = new short[b.length / 2];
        for (int i = 0; i < values.length; i++) {
            // The high byte keeps its sign while the low byte is masked: bytes 0xFF 0x38 give -256
            // | 56 = -200.
            values[i] = (short) ((b[i * 2] << 8) | (b[i * 2 + 1] & 0xff));
        }
        return values;
    }

    public static int[] loadInts(String res) {
        byte[] b = loadBytes(res);
        // Trailing bytes that do not fill a whole value are dropped, as in loadShorts.
        int[] values = new int[b.length / 4];
        for (int i = 0; i < values.length; i++) {
            values[i] = (b[i * 4] << 24) | ((b[i * 4 + 1] & 0xff) << 16) | ((b[i * 4 + 2] & 0xff) << 8) | (b[i * 4 + 3] & 0xff);
        }
        return values;
    }
}
