/*
 * Loads map.dat into a TrackMap, checks cell values in the scenery lanes and the running lanes,
 * then loads it again to show that load resets the distance and the static spawn flags, so a
 * restarted run begins from the start of the track.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TrackMapTest {

    @Test
    public void loadReadsLaneAfterLaneAndClearsDistanceAndSpawnFlagsForARestart() {
        TrackMap track = new TrackMap();
        track.load("map.dat");
        // map.dat: scenery at every third cell from 6 in lanes 0 and 4, running lanes from 30
        assertEquals(1, track.cells[0][6]);
        assertEquals(3, track.cells[4][6]);
        assertEquals(0, track.cells[2][6]);
        assertEquals(5, track.cells[1][30]);
        assertEquals(15, track.cells[2][50]);

        // spawned is static and so shared by every TrackMap; if load did not clear it, a flag set
        // during the last run would still be set after a restart.
        track.distance = 420;
        TrackMap.spawned[3][42] = true;
        track.load("map.dat");
        assertEquals(0f, track.distance, 0f);
        assertFalse(TrackMap.spawned[3][42]);
    }
}
