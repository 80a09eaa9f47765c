// Stand-in for com.nokia.mid.ui.gestures.GestureEvent (Nokia UI API); only the gesture type is modelled.
package com.nokia.mid.ui.gestures;

public interface GestureEvent {
    int getType();
}
