/*
 * Registers this object as the gesture listener for a zone of type mask 4 on the game canvas. On
 * the first gesture event it receives, it unregisters every zone on that canvas.
 */
package unnamed;

import com.nokia.mid.ui.gestures.GestureEvent;
import com.nokia.mid.ui.gestures.GestureInteractiveZone;
import com.nokia.mid.ui.gestures.GestureListener;
import com.nokia.mid.ui.gestures.GestureRegistrationManager;
import com.taltavik.game.GameMIDlet;

class GestureInput
extends GestureHandler implements GestureListener {
    GestureInput() {
        GestureInteractiveZone gestureInteractiveZone = new GestureInteractiveZone(4);
        GestureRegistrationManager.register(GameMIDlet.instance.gameCanvas, gestureInteractiveZone);
        GestureRegistrationManager.setListener(GameMIDlet.instance.gameCanvas, this);
    }

    public final void onGesture() {
        GestureRegistrationManager.unregisterAll(GameMIDlet.instance.gameCanvas);
    }

    public final void gestureAction(Object container, GestureInteractiveZone zone, GestureEvent event) {
        onGesture();
    }
}
