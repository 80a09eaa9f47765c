/*
 * Abstract enable/disable switch whose create probes for com.nokia.mid.ui.DeviceControl and, if
 * present, reflectively instantiates unnamed.BacklightControl, turning any failure into
 * ClassNotFoundException.
 */
package unnamed;

public abstract class DeviceControl {

    public abstract void enable();

    public abstract void disable();

    public static DeviceControl create() throws ClassNotFoundException {
        try {
            Class.forName("com.nokia.mid.ui.DeviceControl");
            return (DeviceControl) Class.forName("unnamed.BacklightControl").newInstance();
        } catch (Exception e) {
            throw new ClassNotFoundException("No Nokia ui API");
        }
    }

}
