package unnamed;

import com.taltavik.game.EntityMap;
import com.taltavik.game.Entity;

public final class EntityManager {

    public static EntityMap entities;

    /**
     * Ignored when Display.mode is 0 or no map exists; unless the game's score flag is set, only
     * the player id gets through.
     */
    public static void add(Integer id, String res, int loopCount) {
        if (Display.mode == 0 || entities == null) {
            return;
        }
        // Compares Integer references, not values, so another Integer holding the player's value
        // but a different object is still filtered out.
        if (!RoadRunnerScene.game.score && id != EntityIds.player) {
            return;
        }

        entities.put(id, new Entity(res, loopCount));
    }

    public static void remove(Integer id) {
        if (Display.mode == 0 || entities == null) {
            return;
        }
        if (!RoadRunnerScene.game.score && id != EntityIds.player) {
            return;
        }

        Entity entity;
        if ((entity = (Entity) entities.entries.remove(id)) != null) {
            entity.destroy();
        }
    }

    public static void trigger(Integer id) {
        if (Display.mode == 0 || entities == null) {
            return;
        }
        if (!RoadRunnerScene.game.score && id != EntityIds.player) {
            return;
        }

        Entity entity;
        if ((entity = (Entity) entities.get(id)) != null) {
            entity.trigger();
        } else if (entities.get(EntityIds.shift) != null) {
            remove(EntityIds.shift);
            add(EntityIds.shiftSound, "/audio/shift", 1);
        }
    }

    public static void release(Integer id) {
        if (Display.mode == 0 || entities == null) {
            return;
        }
        if (!RoadRunnerScene.game.score && id != EntityIds.player) {
            return;
        }

        Entity entity;
        if ((entity = (Entity) entities.get(id)) != null) {
            entity.release();
        }
    }
}
