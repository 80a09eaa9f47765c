package unnamed;

/**
 * Keys of the sounds in EntityManager's map. They are compared by reference, so each is one
 * Integer object.
 */
public final class EntityIds {
    /** The running loop: the one sound let through without mixing. */
    public static final Integer RUN = new Integer(1);
    /**
     * Each key is made with new, so no other Integer of the same value is the same object.
     */
    public static final Integer SHIFT = new Integer(2);
    public static final Integer JUMP = new Integer(3);
    public static final Integer COIN = new Integer(4);
    public static final Integer SLIDE = new Integer(5);
    public static final Integer CRASH = new Integer(6);
    public static final Integer REVIVE = new Integer(7);
}
