/*
 * Holds a shared gesture callback slot and a factory that builds the implementation by class name
 * only when the platform gesture API class exists, otherwise returning null.
 */
package unnamed;

public abstract class GestureHandler {

    public static GestureHandler instance;

    public abstract void onGesture();

    public static GestureHandler create() {
        GestureHandler handler = null;
        try {
            // instantiate the implementation only if Gesture API is available
            Class.forName("com.nokia.mid.ui.gestures.GestureInteractiveZone");
            handler = (GestureHandler) Class.forName("unnamed.GestureInput").newInstance();
        } catch (Exception err) {
            System.out.println("No Gesture API");
        }
        return handler;
    }
}
