// Stand-in for com.nokia.mid.ui.gestures.GestureListener (Nokia UI API).
package com.nokia.mid.ui.gestures;

public interface GestureListener {
    void gestureAction(Object container, GestureInteractiveZone gestureInteractiveZone, GestureEvent gestureEvent);
}
