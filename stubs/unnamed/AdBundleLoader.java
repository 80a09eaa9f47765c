/*
 * Stand-in for the ad network SDK's bundle loader, which is not available here. It makes a plain
 * one-colour ad image and a link naming the app, as the SDK's bundled ad would give.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AdBundleLoader {

    /**
     * Returns {Image, String link}.
     */
    public static Vector load(MIDlet midlet, String appId) {
        Image image = Image.createImage(200, 100);
        Graphics g = image.getGraphics();
        g.setColor(0x3366cc);
        g.fillRect(0, 0, 200, 100);
        Vector bundle = new Vector();
        bundle.addElement(image);
        bundle.addElement("http://ads.example/bundle/click.php?aid=" + appId);
        return bundle;
    }
}
