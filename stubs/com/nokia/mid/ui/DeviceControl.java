// Stand-in for com.nokia.mid.ui.DeviceControl (Nokia UI API); records the last level set per light.
package com.nokia.mid.ui;

public class DeviceControl {
    /** last level per light number; -1 = never set */
    public static final int[] lastLevel = {-1, -1, -1, -1, -1, -1, -1, -1};

    public static void setLights(int num, int level) {
        if (num >= 0 && num < lastLevel.length) {
            lastLevel[num] = level;
        }
    }
}
