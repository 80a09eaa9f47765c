package com.taltavik.game;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.DeviceControl;
import unnamed.GestureHandler;

/**
 * The MIDlet: makes the game canvas and the forms, alerts and ad screen shown over it.
 */
public final class GameMIDlet extends MIDlet implements CommandListener {

    private static final String FEEDBACK_URL = "http://www.studio.example/feedback.php";

    /**
     * Set once, by the first startApp; openUrl and the tests reach the MIDlet through it.
     */
    public static GameMIDlet instance;

    public GameCanvas gameCanvas;

    /** Set when the slow-device notice is dismissed; the game loop then rebuilds in slow mode. */
    public boolean slowDeviceDetected = false;

    /** The swipe recognizer while a run takes gestures, else null. */
    public SwipeRecognizer myGesture;

    /**
     * Measured once in the first startApp and never updated.
     */
    private static int width, height;

    /**
     * Static because submitFeedback is static; they hold the fields of the last form shown.
     */
    private static TextField feedbackName, feedbackText;

    private TextBox nameBox;
    private DeviceControl backlight;

    private final Command okCommand = new Command("OK", Command.OK, 1);
    private final Command sendCommand = new Command("Send", Command.OK, 1);
    private final Command backCommand = new Command("Back", Command.BACK, 2);

    protected void startApp() {
        // startApp runs again after every pauseApp; only the first call builds the game, later
        // ones only restore the backlight and the canvas.
        if (instance == null) {
            instance = this;
            SettingsStore.instance = new SettingsStore();
            // The game thread reads the size before gameCanvas is assigned.
            Canvas probe = new Canvas() {
                protected void paint(Graphics g) {
                }
            };
            // Full-screen mode so the size is the whole display, without title or command area.
            probe.setFullScreenMode(true);
            width = probe.getWidth();
            height = probe.getHeight();
            try {
                // Without the backlight class, backlight stays null and every backlight call is
                // skipped.
                backlight = DeviceControl.create();
            } catch (ClassNotFoundException e) {
                System.out.println(e.getMessage());
            }
            gameCanvas = new GameCanvas(this);
        }
        if (backlight != null) {
            backlight.enable();
        }
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    /**
     * The backlight goes off while paused; startApp turns it back on.
     */
    protected void pauseApp() {
        if (backlight != null) {
            backlight.disable();
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (backlight != null) {
            backlight.disable();
        }
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    public boolean isTouchSupported() {
        // Reads gameCanvas, so it is only valid after the first startApp.
        return gameCanvas.hasPointerEvents();
    }

    /**
     * Shows a notice over the game; dismissing it sets slowDeviceDetected.
     */
    public void showMessageBox(String title, String text) {
        // A FOREVER timeout keeps the alert up until a command; with this MIDlet as listener,
        // commandAction sees the dismissal.
        Alert alert = new Alert(title, text, null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        alert.setCommandListener(this);
        Display.getDisplay(this).setCurrent(alert);
    }

    /**
     * Asks for the player's name; OK makes it the player name and saves it as topName.
     */
    public void getUserInput() {
        // Filled in with the current name and limited to 12 characters.
        nameBox = new TextBox("Your name", unnamed.GameCanvas.playerName, 12, TextField.ANY);
        nameBox.addCommand(okCommand);
        nameBox.addCommand(backCommand);
        nameBox.setCommandListener(this);
        Display.getDisplay(this).setCurrent(nameBox);
    }

    public void showFeedbackForm() {
        Form form = new Form("Feedback");
        feedbackName = new TextField("Name", unnamed.GameCanvas.playerName, 20, TextField.ANY);
        feedbackText = new TextField("Feedback", "", 500, TextField.ANY);
        form.append(feedbackName);
        form.append(feedbackText);
        form.addCommand(sendCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        Display.getDisplay(this).setCurrent(form);
    }

    /**
     * Posts the feedback form; FeedbackThread runs it off the UI thread.
     */
    static void submitFeedback() {
        // Precondition: showFeedbackForm has run, since it sets the two fields read here.
        String answer = AdDisplay.httpPost(FEEDBACK_URL, feedbackName.getString(), feedbackText.getString());
        System.out.println("feedback sent: " + answer);
    }

    /**
     * Shows the ad screen when an ad is held, else stays on the game.
     */
    public void showAd() {
        // "noAd" is the marker for no ad held; adLink must not be null here.
        if (!AdCanvas.adLink.equals("noAd")) {
            Display.getDisplay(this).setCurrent(new AdScreen());
        }
    }

    public void backFromAd() {
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    /**
     * Draws the loading screen now, before the game thread blocks in the load.
     */
    public void showLoading() {
        // serviceRepaints waits until the paint is done, so the screen is drawn before this
        // returns.
        gameCanvas.repaint();
        gameCanvas.serviceRepaints();
    }

    public void hideLoading() {
        gameCanvas.repaint();
    }

    /**
     * Turns on swipe input for a run on touch devices, with the Nokia gesture API where present.
     */
    public void enableGestures() {
        if (isTouchSupported()) {
            GestureHandler.instance = GestureHandler.create();
            myGesture = new SwipeRecognizer();
        }
    }

    public void disableGestures() {
        myGesture = null;
        if (GestureHandler.instance != null) {
            GestureHandler.instance.onGesture();
            GestureHandler.instance = null;
        }
    }

    public void exit() {
        // notifyDestroyed does not call destroyApp, so it is called here to turn the backlight
        // off.
        destroyApp(true);
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        // Any command on an alert counts as dismissing the slow-device notice.
        if (d instanceof Alert) {
            slowDeviceDetected = true;
        } else if (d == nameBox && c == okCommand) {
            String name = nameBox.getString().trim();
            // An empty or all-space name keeps the old name and saves nothing.
            if (name.length() > 0) {
                unnamed.GameCanvas.playerName = name;
                SettingsStore.put("topName", name);
            }
        } else if (c == sendCommand) {
            // The post runs on its own thread so the UI is not held up by the network.
            new FeedbackThread(this).start();
        }
        // Every command, Back included, returns to the game canvas.
        Display.getDisplay(this).setCurrent(gameCanvas);
    }
}
