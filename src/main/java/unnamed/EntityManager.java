package unnamed;

import com.taltavik.game.EntityMap;
import com.taltavik.game.Entity;

public final class EntityManager {

    public static EntityMap entities;

    /**
     * Ignored when GameCanvas.soundVolume is 0 or no map exists; unless mixing is supported, only
     * the run loop gets through.
     */
    public static void add(Integer id, String res, int loopCount) {
        if (GameCanvas.soundVolume == 0 || entities == null) {
            return;
        }
        // Compares Integer references, not values, so another Integer holding the run loop's value
        // but a different object is still filtered out.
        if (!RoadRunnerScene.display.supportsMixing && id != EntityIds.RUN) {
            return;
        }

        entities.put(id, new Entity(res, loopCount));
    }

    public static void remove(Integer id) {
        if (GameCanvas.soundVolume == 0 || entities == null) {
            return;
        }
        if (!RoadRunnerScene.display.supportsMixing && id != EntityIds.RUN) {
            return;
        }

        Entity entity;
        if ((entity = (Entity) entities.map.remove(id)) != null) {
            entity.close();
        }
    }

    public static void trigger(Integer id) {
        if (GameCanvas.soundVolume == 0 || entities == null) {
            return;
        }
        if (!RoadRunnerScene.display.supportsMixing && id != EntityIds.RUN) {
            return;
        }

        Entity entity;
        if ((entity = (Entity) entities.get(id)) != null) {
            entity.trigger();
        } else if (entities.get(EntityIds.SHIFT) != null) {
            remove(EntityIds.SHIFT);
            add(EntityIds.SHIFT, "/audio/shift", 1);
        }
    }

    public static void release(Integer id) {
        if (GameCanvas.soundVolume == 0 || entities == null) {
            return;
        }
        if (!RoadRunnerScene.display.supportsMixing && id != EntityIds.RUN) {
            return;
        }

        Entity entity;
        if ((entity = (Entity) entities.get(id)) != null) {
            entity.release();
        }
    }
}
