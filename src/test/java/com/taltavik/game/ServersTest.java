/*
 * Runs the game's network jobs against a local HttpServer set up as the HTTP proxy, so requests
 * for any host land in one handler. The handler serves a 20x10 PNG for .png paths and adAnswer for
 * ad.php. It logs every other request as path plus body in posts and answers scoreAnswer for
 * /scores/ paths, OK otherwise. Tests set these static answers before starting a job, then read
 * the game's statics or private screen fields. Order matters: d relies on the player name Ann set
 * in c, and e stops the server.
 */
package com.taltavik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

/**
 * The ad, hi-score and feedback jobs against this test's own HTTP server, which the game reaches
 * as its HTTP proxy. The tests share one started game and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServersTest {

    private static HttpServer server;
    private static String adAnswer;
    private static String scoreAnswer;
    private static final Vector posts = new Vector();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream body = ex.getRequestBody();
            // The request body is read in full before answering so that it can be logged.
            for (int b; (b = body.read()) != -1; ) {
                in.write(b);
            }
            byte[] answer;
            if (path.endsWith(".png")) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // A black 20x10 image, whose width test a checks.
                ImageIO.write(new java.awt.image.BufferedImage(20, 10, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
                answer = png.toByteArray();
            } else if (path.endsWith("ad.php")) {
                answer = adAnswer.getBytes("UTF-8");
            } else {
                posts.addElement(path + " " + in.toString("UTF-8"));
                answer = (path.startsWith("/scores/") ? scoreAnswer : "OK").getBytes("UTF-8");
            }
            ex.sendResponseHeaders(200, answer.length);
            OutputStream out = ex.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        // Set before the game starts, because HeadlessGame.start points the proxy at a dead port
        // only when none is set.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // The answer for any ad fetched while the game reaches the main menu.
        adAnswer = "No Ad";
        HeadlessGame.toMainMenu();
        Thread.sleep(500); // the house ad fetch that the sound answer started
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void press(int gameAction) {
        HeadlessGame.key(HeadlessGame.midlet.gameCanvas.getKeyCode(gameAction));
    }

    private static Object current() {
        return Display.getDisplay(HeadlessGame.midlet).getCurrent();
    }

    @Test
    public void a_adAnswerIsParsedAndShownWhenLeavingThePauseMenu() throws Exception {
        adAnswer = "<a href=\"http://www.studio.example/promo.php?from=ad&amp;aid=x\">"
                + "<text value=\"Play now\"/><img src=\"http://ads.example/img/ad.png\"/></a>";
        press(Canvas.FIRE); // play: starting a run fetches an ad
        HeadlessGame.waitFor(() -> AdCanvas.adImage != null, 10000);
        // The &amp; in the href must come back as a plain &.
        assertEquals("http://www.studio.example/promo.php?from=ad&aid=x", AdCanvas.adLink);
        assertEquals("Play now", AdCanvas.adText);
        assertEquals(20, AdCanvas.adImage.getWidth());

        HeadlessGame.waitFor(() -> unnamed.GameCanvas.instance.gameScreen != null
                && ((unnamed.Scene3D) unnamed.GameCanvas.instance.gameScreen).state == 401, 10000);
        HeadlessGame.key(-6); // pause
        press(Canvas.RIGHT);
        press(Canvas.RIGHT); // item 3: main menu
        press(Canvas.FIRE);
        // Leaving the run for the main menu is expected to put the ad screen up.
        HeadlessGame.waitFor(() -> current() instanceof AdScreen, 3000);
        ((AdScreen) current()).keyPressed(-7); // no
        // Declining returns the display to the game canvas.
        HeadlessGame.waitFor(() -> current() == HeadlessGame.midlet.gameCanvas, 3000);
        assertEquals("MainMenu", HeadlessGame.screen());
    }

    @Test
    public void b_noAdLeavesTheHouseAdUnloadedAndTheAdFromTheBundle() throws Exception {
        adAnswer = "No Ad";
        AdCanvas.startHouseAd();
        Thread.sleep(500);
        // With no ad from the server, startAd falls back to an ad whose link contains bundle.
        AdCanvas.startAd();
        HeadlessGame.waitFor(() -> AdCanvas.adLink.indexOf("bundle") > 0, 5000);
        Thread.sleep(300);
        assertEquals(false, AdCanvas.houseAdLoaded);
    }

    @Test
    public void c_hiScoresListTheBestAndTheRankThenRetryOnABrokenAnswer() throws Exception {
        StringBuffer answer = new StringBuffer();
        // Thirty name|score pairs, then the rank: entry 11 is name11 with 1000 - 11 = 989, as
        // asserted below.
        for (int i = 0; i < 30; i++) {
            answer.append("name").append(i).append('|').append(1000 - i).append('|');
        }
        scoreAnswer = answer.append("7|").toString();
        unnamed.GameCanvas.playerName = "Ann";
        unnamed.GameCanvas.topScore = 321;
        // Cleared so that the score post is the first entry.
        posts.removeAllElements();
        unnamed.GameCanvas.instance.openHighScores();
        Object screen = unnamed.GameCanvas.currentScreen;
        HeadlessGame.waitFor(() -> field(screen, "showingScores").equals(Boolean.TRUE), 5000);
        // The post carries the playerName and topScore set above, percent-encoded by
        // AdDisplay.encode.
        assertEquals("/scores/JungleRun3D.php name=Ann&value=321", posts.elementAt(0));
        assertEquals("name11", ((String[]) field(screen, "names"))[11]);
        assertEquals("989", ((String[]) field(screen, "scores"))[11]);
        assertEquals("7", field(screen, "playerRank"));
        HeadlessGame.key(-7); // no: only the retry prompt takes it
        assertEquals("HighScoreScreen", HeadlessGame.screen());
        HeadlessGame.key(-5); // back
        assertEquals("MainMenu", HeadlessGame.screen());

        // Here the third field breaks the name|score pattern, and the screen must end up showing
        // its retry prompt.
        scoreAnswer = "name0|1000|broken";
        unnamed.GameCanvas.instance.openHighScores();
        Object retry = unnamed.GameCanvas.currentScreen;
        HeadlessGame.waitFor(() -> field(retry, "showRetry").equals(Boolean.TRUE), 5000);
        HeadlessGame.key(-7); // no
        assertEquals("MainMenu", HeadlessGame.screen());
    }

    @Test
    public void d_feedbackIsPosted() throws Exception {
        posts.removeAllElements();
        HeadlessGame.midlet.showFeedbackForm();
        HeadlessGame.waitFor(() -> current() instanceof Form, 3000);
        Form form = (Form) current();
        ((TextField) form.get(1)).setString("Nice game");
        // run is called directly, so the post finishes on this thread before the assertion; the
        // name field still holds Ann from test c.
        new FeedbackThread(HeadlessGame.midlet).run();
        assertEquals("/feedback.php name=Ann&value=Nice%20game", posts.elementAt(0));
    }

    @Test
    public void e_noServerGivesTheRetryPrompt() throws Exception {
        // This test is last by name, so stopping the server here leaves the earlier tests their
        // server.
        server.stop(0);
        unnamed.GameCanvas.instance.openHighScores();
        Object retry = unnamed.GameCanvas.currentScreen;
        HeadlessGame.waitFor(() -> field(retry, "showRetry").equals(Boolean.TRUE), 5000);
        // The proxy port no longer answers, so httpPost fails and returns null.
        assertNull(AdDisplay.httpPost("http://www.scores.example/scores/x.php", "a", "1"));
        // The screen is no longer loading once it offers the retry.
        assertTrue(field(retry, "loading").equals(Boolean.FALSE));
    }

    /**
     * Reads a private field by reflection; only fields declared on the object's own class are
     * found.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
