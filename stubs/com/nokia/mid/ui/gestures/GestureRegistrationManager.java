// Stand-in for com.nokia.mid.ui.gestures.GestureRegistrationManager (Nokia UI API); records calls for tests.
package com.nokia.mid.ui.gestures;

import java.util.Hashtable;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class GestureRegistrationManager {
    /** container -> Vector of registered GestureInteractiveZone */
    public static final Hashtable zones = new Hashtable();
    /** container -> GestureListener */
    public static final Hashtable listeners = new Hashtable();
    /** number of unregisterAll calls */
    public static int unregisterAllCount;

    public static synchronized boolean register(Object container, GestureInteractiveZone zone) {
        Vector v = (Vector) zones.get(container);
        if (v == null) {
            v = new Vector();
            zones.put(container, v);
        }
        v.addElement(zone);
        return true;
    }

    public static synchronized void setListener(Object container, GestureListener listener) {
        if (listener == null) {
            listeners.remove(container);
        } else {
            listeners.put(container, listener);
        }
    }

    public static synchronized void unregisterAll(Object container) {
        zones.remove(container);
        unregisterAllCount++;
    }
}
