/*
 * Gives the game three services: openUrl passes a link to the platform through
 * GameMIDlet.instance, httpPost sends a form-encoded name and value by HTTP POST and returns the
 * reply body, and randomInt draws from one Random shared by all callers. Failures in openUrl and
 * httpPost are printed rather than thrown, and httpPost reports them as null. GameMIDlet.instance
 * must be set before openUrl is used.
 */
package com.taltavik.game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Links, form posts and random numbers for the game.
 */
public final class AdDisplay {

    /**
     * One generator for the whole program, seeded once when the class loads.
     */
    private static final Random random = new Random();

    /**
     * Hands the URL to the platform (browser, store, social page).
     */
    public static void openUrl(String url) {
        try {
            GameMIDlet.instance.platformRequest(url);
        } catch (Exception e) {
            System.out.println("Error:openUrl:" + e);
        }
    }

    /**
     * Posts the form name=...&value=... and returns the answer's body, or null on any failure.
     */
    public static String httpPost(String url, String name, String value) {
        HttpConnection conn = null;
        try {
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.openOutputStream();
            // encode leaves only ASCII letters, digits and percent escapes, so the body holds only
            // ASCII characters.
            os.write(("name=" + encode(name) + "&value=" + encode(value)).getBytes());
            os.close();
            // Any status other than 200 gives null, and the finally block still closes the
            // connection.
            if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                body.write(b);
            }
            in.close();
            // The reply is decoded as UTF-8, whatever the response's headers say.
            return new String(body.toByteArray(), "UTF-8");
        } catch (Exception e) {
            System.out.println("Error:httpPost:" + e);
            return null;
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A random number from 0 to n - 1.
     */
    public static int randomInt(int n) {
        // n must be positive, since Random.nextInt(int) throws otherwise.
        return random.nextInt(n);
    }

    private static String encode(String s) throws Exception {
        byte[] bytes = s.getBytes("UTF-8");
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                out.append((char) c);
            } else {
                // 0x100 | c always has three hex digits, so dropping the first leaves a two-digit
                // code: a space, 0x20, becomes 0x120, then "120", then "%20".
                out.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
            }
        }
        return out.toString();
    }
}
