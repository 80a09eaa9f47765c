/*
 * Fetches an ad or a house ad over HTTP on a background thread and exposes the result through
 * public static fields that other code reads. startAd or startHouseAd builds a new canvas, which
 * records the full-screen size and becomes the instance queried for pointer support. The start
 * method then sets state to 1 or 2 and runs run on a new thread. Each fetch sends a GET request
 * built from the MIDlet-Name property, screen size and touch support, reads the whole body, and
 * pulls out the link, text and image by plain string search. When the HTTP fetch for the ad does
 * not mark it loaded, AdBundleLoader supplies one instead.
 */
package com.taltavik.game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdBundleLoader;

public final class AdCanvas extends Canvas implements Runnable {

    /**
     * Screen size captured by the constructor after switching to full-screen mode; both fetches
     * send it as the h and w query values.
     */
    private static int width_, height_;

    /**
     * Selects the job run performs: 1 fetches the ad with a bundle fallback, 2 fetches the house
     * ad; it is -1 until a start method sets it.
     */
    private static int state = -1;
    private static AdCanvas instance;

    public static Image adImage = null;
    public static String adLink = "noAd";

    public static String adText = "";
    /**
     * Cleared at the start of each ad run and set by fetchAd or by the bundle fallback; run checks
     * it to decide whether to fall back.
     */
    private static boolean adLoaded = false;
    public static Image houseAdImage = null;
    public static String houseAdLink = "noAd";

    public static String houseAdText = "";
    public static boolean houseAdLoaded = false;

    public final void run() {
        switch (state) {

            case 1:

                adLoaded = false;
                fetchAd();

                if (!adLoaded) {

                    Vector adBundleData;

                    // Reached only when the HTTP fetch did not mark the ad loaded; the bundle's
                    // vector holds the image at index 0 and the link at index 1, and the ad it
                    // gives has no text.
                    if ((adBundleData = AdBundleLoader.load(GameMIDlet.instance, "TaltaVik_JungleRun3D_Nokia")) != null) {
                        adImage = (Image) adBundleData.elementAt(0);
                        adLink = (String) adBundleData.elementAt(1);
                        adText = "";
                        adLoaded = true;
                    }
                }
                break;

            case 2:// house ad
                houseAdLoaded = false;
                fetchHouseAd();

                break;
        }
    }

    private AdCanvas() {
        // Full-screen mode is set before the size is read, so width_ and height_ describe the
        // whole display that is sent with the request.
        setFullScreenMode(true);
        width_ = getWidth();
        height_ = getHeight();
        instance = this;
    }

    public static void startAd() {
        new AdCanvas();
        // Each call replaces instance with a new canvas; state must be set before the thread
        // starts because run reads it on that thread.
        state = 1;
        new Thread(instance).start();
    }

    public static void startHouseAd() {
        new AdCanvas();
        state = 2;
        new Thread(instance).start();
    }

    private static boolean fetchAd() {

        boolean ret = false;

        HttpConnection conn = null;
        DataInputStream dis = null;
        // Appending "" turns a missing property into the string "null"; spaces become underscores,
        // so "My Game" is sent as "My_Game".
        String appName = GameMIDlet.instance.getAppProperty("MIDlet-Name") + "";
        appName = replaceAll(appName, " ", "_");
        String width = width_ + "";
        String height = height_ + "";
        String url = "http://ads.example/adManager/ad.php?platform=j2me&aid=" + appName + "&h=" + height + "&w=" + width + "&touch=" + instance.hasPointerEvents();
        int rc = 0;

        System.out.println(("requesting..." + url));

        try {

            // Open a HttpConnection object (get)
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.GET);
            // Any status other than 200 leaves the ad fields as they were and adLoaded false, so
            // run falls back to the bundle.
            if ((rc = conn.getResponseCode()) == HttpConnection.HTTP_OK) {
                // read the response
                StringBuffer responseBuffer = new StringBuffer();
                dis = conn.openDataInputStream();
                int data = 0;

                while ((data = dis.read()) != -1) {
                    responseBuffer.append((char) data);
                }
                System.out.println(responseBuffer.toString());

                // A response containing "No Ad" makes extractLink throw here, which skips the text
                // and image and leaves adLoaded false.
                adLink = extractLink(new String(responseBuffer));

                adText = extractText(new String(responseBuffer));

                if (!adText.trim().equals("")) {
                    adLoaded = true;
                }

                adImage = extractImage(new String(responseBuffer));
                adLoaded = true;

            } else {
                System.out.println("Error in opening HTTP Connection. Error#" + rc);

            }

        } catch (Exception e) {
            // adLoaded can only be true here when the text was accepted before extractImage
            // failed; the image is then cleared, so the ad stays text-only.
            if (adLoaded) {
                adImage = null;
            }
            System.out.println("error in conn:" + e);
        }

        try {
            if (dis != null) {
                dis.close();
            }
            if (conn != null) {
                conn.close();
            }
        } catch (Exception ex) {
        }

        return ret;
    }

    /**
     * Follows the same steps as fetchAd against the house-ad request path and writes the houseAd
     * fields; run has no fallback for this one.
     */
    private static boolean fetchHouseAd() {

        boolean ret = false;

        HttpConnection conn = null;
        DataInputStream dis = null;
        String appName = GameMIDlet.instance.getAppProperty("MIDlet-Name") + "";
        appName = replaceAll(appName, " ", "_");
        String width = width_ + "";
        String height = height_ + "";
        String url = "http://ads.example/houseAd/nokia/ad.php?aid=" + appName + "&h=" + height + "&w=" + width + "&touch=" + instance.hasPointerEvents();
        int rc = 0;

        System.out.println(("requesting..." + url));

        try {

            // Open a HttpConnection object (get)
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.GET);
            if ((rc = conn.getResponseCode()) == HttpConnection.HTTP_OK) {
                // read the response
                StringBuffer responseBuffer = new StringBuffer();
                dis = conn.openDataInputStream();
                int data = 0;

                while ((data = dis.read()) != -1) {
                    responseBuffer.append((char) data);
                }
                System.out.println(responseBuffer.toString());

                houseAdLink = extractLink(new String(responseBuffer));

                houseAdText = extractText(new String(responseBuffer));

                if (!houseAdText.trim().equals("")) {
                    houseAdLoaded = true;
                }

                houseAdImage = extractImage(new String(responseBuffer));
                houseAdLoaded = true;

            } else {
                System.out.println("Error in opening HTTP Connection. Error#" + rc);

            }

        } catch (Exception e) {
            if (houseAdLoaded) {
                houseAdImage = null;
            }
            System.out.println("error in conn:" + e);
        }

        try {
            if (dis != null) {
                dis.close();
            }
            if (conn != null) {
                conn.close();
            }
        } catch (Exception ex) {
        }

        return ret;
    }

    /**
     * Takes the first href value after the first "<a": for <a href="x.htm"> the value starts 6
     * characters past href= and ends at the next quote, giving x.htm; &amp; entities then become
     * &.
     */
    private static String extractLink(String res) throws Exception {
        if (res.indexOf("No Ad") != -1) {
            throw new Exception("no Ad");
        }
        String ret;
        int aidx = res.indexOf("<a");
        int hidx = res.indexOf("href=", aidx);
        ret = res.substring(hidx + 6, res.indexOf("\"", hidx + 6));
        ret = replaceAll(ret, "&amp;", "&");
        return ret;
    }

    /**
     * Reads the quoted value after the first "<text": value= plus its opening quote is 7
     * characters, so <text value="Hi"> yields Hi and an empty value="" yields "".
     */
    private static String extractText(String res) throws Exception {
        if (res.indexOf("No Ad") != -1) {
            throw new Exception("no Ad");
        }
        String ret;
        int aidx = res.indexOf("<text");
        int hidx = res.indexOf("value=", aidx);
        int qidx = res.indexOf("\"", hidx + 7);
        if (hidx + 7 == qidx) {
            return "";
        }
        ret = res.substring(hidx + 7, qidx);
        return ret;
    }

    /**
     * Copies src with each non-overlapping match of find replaced, scanning left to right: ("a b
     * c", " ", "_") gives "a_b_c".
     */
    private static String replaceAll(String src, String find, String replace) {
        StringBuffer buffer = new StringBuffer();
        int oldIndex = 0;
        int index = 0;

        while ((index = src.indexOf(find, oldIndex)) >= 0) {
            buffer.append(src.substring(oldIndex, index));
            buffer.append(replace);
            oldIndex = index + find.length();
        }
        buffer.append(src.substring(oldIndex));

        return buffer.toString();
    }

    /**
     * Works like extractText but on the src of the first "<img" (4 characters plus the quote); an
     * empty src throws, so the fetch method treats the ad as having no image.
     */
    private static Image extractImage(String res) throws Exception {
        if (res.indexOf("No Ad") != -1) {
            throw new Exception("no Ad");
        }
        String ret;
        int aidx = res.indexOf("<img");
        int hidx = res.indexOf("src=", aidx);
        int qidx = res.indexOf("\"", hidx + 5);
        if (hidx + 5 == qidx) {
            throw new Exception("no Ad");
        }
        ret = res.substring(hidx + 5, qidx);
        return loadImage(ret);
    }

    /**
     * Downloads the whole body in 1024-byte chunks and decodes it with Image.createImage; the
     * finally block closes connection and stream on success or failure, and exceptions reach the
     * fetch method's catch.
     */
    private static Image loadImage(String url) throws Exception {
        Image img;
        byte[] imgData;
        HttpConnection con = null;
        DataInputStream dis = null;

        try {
            // Open HTTP connection to load image
            con = (HttpConnection) Connector.open(url);

            dis = new DataInputStream(con.openInputStream());
            // Read data into byte array as it arrives
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = dis.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            imgData = bos.toByteArray();
            // Create the image from the byte array
            img = Image.createImage(imgData, 0, imgData.length);
        } finally {
            // Clean up
            if (con != null) {
                con.close();
            }
            if (dis != null) {
                dis.close();
            }
        }

        return img;
    }

    /**
     * Draws nothing; the class uses the canvas only for its full-screen size and its
     * pointer-support query.
     */
    protected final void paint(Graphics g) {
    }
}
