package unnamed;

/**
 * The DeviceControl that DeviceControl.create() loads where the Nokia UI API is present: it turns
 * the backlight on and off.
 */
final class BacklightControl extends DeviceControl {

    public final void enable() {
        // Light 0 is the display backlight; the level runs from 0 to 100.
        com.nokia.mid.ui.DeviceControl.setLights(0, 100);
    }

    public final void disable() {
        com.nokia.mid.ui.DeviceControl.setLights(0, 0);
    }
}
