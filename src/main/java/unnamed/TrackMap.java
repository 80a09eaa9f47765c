package unnamed;

import java.io.DataInputStream;

/**
 * The level: 5 lanes of 1000 cells, one byte a cell, lane after lane. distance is how far the run
 * has come; a cell is 10 units long.
 */
public final class TrackMap {
    public float distance;
    public byte[][] cells = new byte[5][1000];
    /**
     * Static, so every TrackMap shares it; load replaces it with a fresh all-false table.
     */
    public static boolean[][] spawned = new boolean[5][1000];

    /**
     * Reads the map resource, puts the run back at distance 0 and clears the spawn flags.
     */
    public final void load(String name) {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/" + name));
            for (int lane = 0; lane < 5; lane++) {
                // readFully fills a whole lane or throws; lanes after a failed read keep the
                // previous map's bytes.
                in.readFully(this.cells[lane]);
            }
            in.close();
        } catch (Exception e) {
            System.out.println("Error:TrackMap:load:" + e);
        }
        // Distance and spawn flags are reset even when the read failed.
        this.distance = 0;
        spawned = new boolean[5][1000];
    }
}
