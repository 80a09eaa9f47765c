// Stand-in for com.nokia.mid.ui.gestures.GestureInteractiveZone (Nokia UI API), not available outside the device.
package com.nokia.mid.ui.gestures;

public class GestureInteractiveZone {
    public static final int GESTURE_TAP = 0x1;
    public static final int GESTURE_LONG_PRESS = 0x2;
    public static final int GESTURE_DRAG = 0x4;
    public static final int GESTURE_DROP = 0x8;
    public static final int GESTURE_FLICK = 0x10;
    public static final int GESTURE_LONG_PRESS_REPEATED = 0x20;
    public static final int GESTURE_PINCH = 0x40;
    public static final int GESTURE_ALL = 0xffffffff;

    private final int gestures;

    public GestureInteractiveZone(int gestures) {
        this.gestures = gestures;
    }

    public int getGestures() {
        return gestures;
    }
}
