/*
 * Runs the game on its own thread: it loads stored settings into the engine, starts on a
 * LoadingScreen, and then for each frame updates the current screen with scaled elapsed time,
 * repaints, updates the gesture and sleeps for what remains of the frame budget. It times each
 * frame on the running 3D scene and counts slow frames. At 75 it clears the screen and shows a
 * message box, and when the midlet sets slowDeviceDetected the loop rebuilds the scene in slow
 * mode and saves that setting. Keys are translated into engine codes, and touches go to the
 * current screen and to the midlet's gesture. An orientation property can block updates and input
 * and show a rotate warning instead.
 */
package com.taltavik.game;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;
import unnamed.LoadingScreen;
import unnamed.Scene3D;
import unnamed.TextFont;

/**
 * The Game Canvas: runs the game loop and forwards
 * drawing and input to the current screen.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener {

    /**
     * Instance holder for the engine. Much shared state lives in static fields of
     * unnamed.GameCanvas (currentScreen, width, coins), so the code uses both this instance and
     * those statics.
     */
    unnamed.GameCanvas engine;

    /**
     * Frame budget in milliseconds, 1000 divided by the current fps. At 25 fps it is 40 ms.
     * hideNotify and showNotify switch it between pausedFps and targetFps.
     */
    private int frameTimeMs;
    /**
     * run() overwrites both of these with 25 before the loop starts.
     */
    public int targetFps = 30;
    public int pausedFps = targetFps;

    /**
     * Source of slowDeviceDetected, myGesture and the app properties.
     */
    private GameMIDlet midlet;

    /**
     * Semaphore variable to control the game thread's continued running.
     * If set to false, the thread terminates.
     */
    private boolean running = true;

    /**
     * Game thread reference
     */
    private Thread gameThread;

    // true while the device is held in the wrong orientation
    private boolean rotationBlocked = false;

    /**
     * Creates a new instance of GameCanvas and starts the game thread.
     * @param midlet reference to the parent MIDlet
     */
    public GameCanvas(GameMIDlet midlet) {
        super();

        // Created before the thread starts, because run() reads it right away.
        engine = new unnamed.GameCanvas();

        // Must be assigned before the thread starts and before sizeChanged, since both read
        // midlet.
        this.midlet = midlet;

        gameThread = new Thread(this);
        gameThread.start();

        setFullScreenMode(true);
        // Applies the orientation check once at start, before any resize event arrives.
        sizeChanged(getWidth(), getHeight());

        if (hasPointerEvents()) {
            // Adding a back command to mobile devices that have a touchscreen
            addCommand(new Command("Back", Command.BACK, 1));
            setCommandListener(this);
        }
    }

    public void run() {
        float frameTimeSecs;

        long waitTime;
        long lastTime;
        long frameStartTime;

        // Local copy that is reloaded from the field in the slow-device and quality checks.
        unnamed.GameCanvas engine = this.engine;

        // set fps
        targetFps = 25;
        pausedFps = 25;

        // Engine dimensions come from GameMIDlet, not from this canvas.
        unnamed.GameCanvas.width = GameMIDlet.getWidth();
        unnamed.GameCanvas.height = GameMIDlet.getHeight();

        // Read stored settings, writing the defaults on first run
        if (SettingsStore.instance.get("volume") == null) {
            SettingsStore.put("volume", unnamed.GameCanvas.soundVolume + "");
            SettingsStore.put("totalCoins", unnamed.GameCanvas.coins + "");
            SettingsStore.put("topName", unnamed.GameCanvas.playerName + "");
            SettingsStore.put("topScore", unnamed.GameCanvas.topScore + "");
            SettingsStore.put("slowDevice", "false");
        }

        unnamed.GameCanvas.coins = Integer.parseInt(SettingsStore.instance.get("totalCoins"));
        unnamed.GameCanvas.playerName = SettingsStore.instance.get("topName");
        unnamed.GameCanvas.topScore = Integer.parseInt(SettingsStore.instance.get("topScore"));
        engine.slowDevice = SettingsStore.instance.get("slowDevice").equals("true");

        // The click sound is created only when platformLevel is at least 6 and mixing is
        // supported.
        engine.platformLevel = Entity.platformLevel();

        String supportsMixing;
        // Mixing counts as supported only if the property, trimmed and lower-cased, equals "true".
        // A missing property means false.
        if ((supportsMixing = System.getProperty("supports.mixing")) != null) {
            engine.supportsMixing = supportsMixing.trim().toLowerCase().equals("true");
        } else {
            engine.supportsMixing = false;
        }

        if (engine.platformLevel >= 6 && engine.supportsMixing) {
            engine.clickSound = new Entity("/audio/click", 1);
        }

        // created only for their constructors' side effects
        new TextFont();
        new BitmapFont();

        // Start with the loading screen
        engine.loadingScreen = new LoadingScreen(unnamed.GameCanvas.instance);
        // Every session starts on the loading screen.
        unnamed.GameCanvas.currentScreen = engine.loadingScreen;

        frameTimeMs = 1000 / targetFps;
        lastTime = System.currentTimeMillis();
        while (running) {
            frameStartTime = System.currentTimeMillis();

            // Handles the flag that the midlet sets. currentScreen is nulled while the old scene
            // is disposed and a new Scene3D is built with slowDevice on. The flag is then cleared
            // so the rebuild runs once per request.
            if (midlet.slowDeviceDetected) {
                engine = this.engine;
                engine.slowDevice = true;
                SettingsStore.put("slowDevice", "true");
                // rebuild the game screen with the reduced settings
                unnamed.GameCanvas.currentScreen = null;
                engine.gameScreen.dispose();
                engine.gameScreen = null;
                engine.gameScreen = new Scene3D(unnamed.GameCanvas.instance);
                unnamed.GameCanvas.currentScreen = engine.gameScreen;
                midlet.slowDeviceDetected = false;
            }

            // don't update if canvas rotated
            if (!rotationBlocked) {
                // Perform updates:
                frameTimeSecs = ((float)(frameStartTime - lastTime)) / 1000.0f;

                // The cap stops a long stall from producing one huge step. Update receives frame
                // units: 0.04 s * 25 = 1.0, and the cap gives 1.2 * 25 = 30.
                if (frameTimeSecs > 1.2f) {
                    frameTimeSecs = 1.2f;
                }
                if (unnamed.GameCanvas.currentScreen != null) {
                    unnamed.GameCanvas.currentScreen.update(frameTimeSecs * 25.0f);
                } else {
                    System.out.println("Game.update:->currentCanvas null");
                }
            }

            // A new RestartThread is started on every iteration in which engine.loading is true.
            if (engine.loading) {
                Thread thread = new RestartThread(this);
                thread.start();
            }

            lastTime = System.currentTimeMillis();

            // Draw stuff
            repaint();
            // serviceRepaints waits for the pending paint to finish, so the timing below includes
            // drawing.
            serviceRepaints();

            // update gesture
            if (midlet.myGesture != null) {
                midlet.myGesture.update();
            }

            // Sleep
            frameStartTime = System.currentTimeMillis() - frameStartTime;

            int budgetPercent;

            // Skips the division when the frame took 0 ms.
            if (frameStartTime != 0 ) {
                // Budget as a percentage of the time spent. With a 40 ms budget, 100 ms gives 40
                // (slow) and 50 ms gives 80.
                budgetPercent = 1000 / targetFps;
                budgetPercent = (int)(budgetPercent * 100 / frameStartTime);

                // change quality
                engine = this.engine;
                // Quality is tracked only when the device is not already marked slow and the
                // current screen is the game scene in state 401.
                if (!engine.slowDevice &&
                    unnamed.GameCanvas.currentScreen == engine.gameScreen &&
                        engine.gameScreen != null &&
                        ((Scene3D) engine.gameScreen).state == 401 )
                {

                    // slowFrames is a net count, decremented in the other branches. When it
                    // reaches exactly 75, clearing currentScreen stops updates and rendering while
                    // the message box is up.
                    if (budgetPercent < 50) {
                        engine.slowFrames++;
                        if (engine.slowFrames == 75) {
                            unnamed.GameCanvas.currentScreen = null;
                            GameMIDlet.instance.showMessageBox(
                                    "Low performance detected",
                                    "This game is running slow on your device. " +
                                            "Some features will be disabled to boost " +
                                            "performance. Game will restart."
                            );
                        }
                    } else if (engine.recoveryFrames != -1 && budgetPercent < 90) {
                        engine.slowFrames--;
                        engine.recoveryFrames++;
                        if (engine.recoveryFrames == 75) {
                            engine.recoveryFrames = -1;
                        }
                    } else {
                        engine.slowFrames--;
                        if (engine.recoveryFrames != -1) {
                            engine.recoveryFrames--;
                        }
                    }
                }
            }

            // Sleeps for the unused budget, but at least 10 ms. With a 40 ms budget, 38 ms of work
            // leaves 2, so it sleeps 10. 20 ms of work gives a 20 ms sleep.
            waitTime = frameTimeMs - frameStartTime;
            waitTime = (waitTime <= 5 ? 10 : waitTime);

            try {
                // An interrupted sleep is ignored and the loop goes on.
                Thread.sleep(waitTime);
            } catch (Exception e) {
            }
        }
    }

    public void paint(Graphics g) {
        if (!rotationBlocked) {
            // Draw stuff
            if (engine.loading) {
                // The help image is loaded once, a touch or a keys version depending on touch
                // support, and freed once loading ends.
                if (engine.loadingImage == null) {
                    // draw loading screen
                    if (GameMIDlet.instance.isTouchSupported()) {
                        engine.loadingImage = new GameImage("/help.png");
                    } else {
                        engine.loadingImage = new GameImage("/help_keys.png");
                    }
                }

                GameImage.drawImage(g, engine.loadingImage, 0, 0);

                // The dots cycle through "", ".", ".." and "..." on each paint, because the string
                // is reset once it grows past three characters.
                String dots = "Loading" + engine.loadingDots;

                // get center position
                GameImage txt = (GameImage) BitmapFont.fontMap.get("0");
                // x is centered on "Loading" without its dots, so the text does not shift as dots
                // are added. y sits 1.5 heights of the "0" glyph above the bottom.
                BitmapFont.drawText(
                    dots,
                    g,
                    unnamed.GameCanvas.width / 2
                        - BitmapFont.measureText("Loading")
                        / 2,
                    unnamed.GameCanvas.height - (int) (1.5f * txt.image.getHeight())
                );

                engine.loadingDots += ".";
                if (engine.loadingDots.length() > 3) {
                    engine.loadingDots = "";
                }
            } else { // loaded
                if (unnamed.GameCanvas.currentScreen != null) {
                    engine.loadingImage = null;
                    unnamed.GameCanvas.currentScreen.render(g);
                } else {
                    System.out.println("Game.paint:->currentCanvas null");
                }
            }
        } else {
            // empty screen and rotate warning

            // Rotation warning start
            g.setColor(0, 0, 0);
            // The warning is wrapped to 80% of the width from a 10% margin in a large bold system
            // font, one font height per line.
            g.fillRect(0, 0, getWidth(), getHeight());

            g.setColor(0xffffff);

            int x = getWidth() / 10;
            int y = getHeight() / 2 - GameImage.measureTextHeight(
                    "Please rotate your device.", (getWidth() * 8) / 10) / 2;
            int maxWidth = (getWidth() * 8) / 10;

            g.setColor(0xffffff);
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
            g.setFont(font);
            Vector lines = GameImage.wrapText("Please rotate your device", font, maxWidth);
            for (int i = 0; i < lines.size(); i++) {
                g.drawString((String) lines.elementAt(i), x, y + i * font.getHeight(), 0);
            }
            // Rotation warning end
        }
    }

    /**
     * Input is ignored while rotation is blocked.
     */
    public void keyPressed(int keyCode) {
        if (rotationBlocked) {
            return;
        }

        int gameKeyCode = getGameAction(keyCode);

        // Directions go to engine codes 114 to 117 and return. A key that getGameAction maps to a
        // direction never reaches the raw-code switch.
        switch (gameKeyCode) {
            case UP:
                unnamed.GameCanvas.keyPressed(114);
                return;
            case DOWN:
                unnamed.GameCanvas.keyPressed(115);
                return;
            case LEFT:
                unnamed.GameCanvas.keyPressed(116);
                return;
            case RIGHT:
                unnamed.GameCanvas.keyPressed(117);
                return;
        }

        // number keys and the matching QWERTY letters (r t y / f g h / v b n / m)
        switch (keyCode) {
            case 53:
            case -5:
            case -6:
            case -10:
                unnamed.GameCanvas.keyPressed(101);
                break;
            case -7:
            case 49:
                unnamed.GameCanvas.keyPressed(102);
                break;
            case 114:
                unnamed.GameCanvas.keyPressed(104);
                break;
            case 50:
            case 116:
                unnamed.GameCanvas.keyPressed(105);
                break;
            case 51:
            case 121:
                unnamed.GameCanvas.keyPressed(106);
                break;
            case 52:
            case 102:
                unnamed.GameCanvas.keyPressed(107);
                break;
            case 103:
                unnamed.GameCanvas.keyPressed(108);
                break;
            case 54:
            case 104:
                unnamed.GameCanvas.keyPressed(109);
                break;
            case 55:
            case 118:
                unnamed.GameCanvas.keyPressed(110);
                break;
            case 56:
            case 98:
                unnamed.GameCanvas.keyPressed(111);
                break;
            case 57:
            case 110:
                unnamed.GameCanvas.keyPressed(112);
                break;
            case 48:
            case 109:
                unnamed.GameCanvas.keyPressed(113);
                break;
        }
    }

    /**
     * The engine's keyReleased takes no argument, so it is not told which key was released. This
     * set of codes matches keyPressed.
     */
    public void keyReleased(int keyCode) {
        if (rotationBlocked) {
            return;
        }

        int gameKeyCode = getGameAction(keyCode);

        switch (gameKeyCode) {
            case UP:
            case DOWN:
            case LEFT:
            case RIGHT:
                unnamed.GameCanvas.keyReleased();
                return;
        }

        switch (keyCode) {
            case 53:
            case -5:
            case -6:
            case -10:
            case -7:
            case 49:
            case 114:
            case 50:
            case 116:
            case 51:
            case 121:
            case 52:
            case 102:
            case 103:
            case 54:
            case 104:
            case 55:
            case 118:
            case 56:
            case 98:
            case 57:
            case 110:
            case 48:
            case 109:
                unnamed.GameCanvas.keyReleased();
                break;
        }
    }

    /**
     * Same key set as keyPressed. The engine's keyRepeated also takes no key argument.
     */
    public void keyRepeated(int keyCode) {
        if (rotationBlocked) {
            return;
        }

        int gameKeyCode = getGameAction(keyCode);

        switch (gameKeyCode) {
            case UP:
            case DOWN:
            case LEFT:
            case RIGHT:
                unnamed.GameCanvas.keyRepeated();
                return;
        }

        switch (keyCode) {
            case 53:
            case -5:
            case -6:
            case -10:
            case -7:
            case 49:
            case 114:
            case 50:
            case 116:
            case 51:
            case 121:
            case 52:
            case 102:
            case 103:
            case 54:
            case 104:
            case 55:
            case 118:
            case 56:
            case 98:
            case 57:
            case 110:
            case 48:
            case 109:
                unnamed.GameCanvas.keyRepeated();
                break;
        }
    }

    /**
     * Only presses reach the current screen. Releases and drags go only to the gesture.
     */
    public void pointerPressed(int x, int y) {
        if (rotationBlocked) {
            return;
        }

        if (unnamed.GameCanvas.currentScreen != null) {
            unnamed.GameCanvas.currentScreen.onPointerPressed(x, y);
        } else {
            System.out.println("Game.pointerPressed:->currentCanvas null");
        }

        if (midlet.myGesture != null) {
            midlet.myGesture.handleTouch(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        if (rotationBlocked) {
            return;
        }

        if (unnamed.GameCanvas.currentScreen == null) {
            System.out.println("Game.pointerReleased:->currentCanvas null");
        }

        // Feeds the final point and updates the gesture, then resets state, pointerId (-1) and
        // startTime so the next touch starts fresh.
        if (midlet.myGesture != null) {
            midlet.myGesture.handleTouch(x, y);
            midlet.myGesture.update();

            midlet.myGesture.state = 0;
            midlet.myGesture.pointerId = -1;
            midlet.myGesture.startTime = 0L;
        }
    }

    public void pointerDragged(int x, int y) {
        if (rotationBlocked) {
            return;
        }

        if (unnamed.GameCanvas.currentScreen == null) {
            System.out.println("Game.pointerDragged:->currentCanvas null");
        }

        if (midlet.myGesture != null) {
            midlet.myGesture.handleTouch(x, y);
        }
    }

    /**
     * Also called by sizeChanged when rotation is blocked. After run() has started, pausedFps and
     * targetFps are both 25, so the budget stays 40 ms.
     */
    public void hideNotify() {
        if (unnamed.GameCanvas.currentScreen != null) {
            unnamed.GameCanvas.currentScreen.pause();
        } else {
            System.out.println("Game.pause:->currentCanvas null");
        }

        //Game has gone into the background so slow down
        frameTimeMs = 1000 / pausedFps;
    }

    public void showNotify() {
        if (unnamed.GameCanvas.currentScreen != null) {
            unnamed.GameCanvas.currentScreen.resume();
        } else {
            System.out.println("Game.resume:->currentCanvas null");
        }

        //Game isn't in the background so speed up
        frameTimeMs = 1000 / targetFps;
    }

    /**
     * Returns when the orientation property is missing or is neither value. Portrait is blocked
     * when w > h and landscape when w < h, so a square screen is never blocked. Each unblocked
     * call runs showNotify and resumes the current screen.
     */
    protected void sizeChanged(int w, int h) {
        String orientationMode;
        if ((orientationMode = midlet.getAppProperty("Nokia-MIDlet-App-Orientation")) == null) {
            return;
        }

        if (orientationMode.equals("portrait")) {
            if (w > h) {
                rotationBlocked = true;
                hideNotify();
            } else {
                rotationBlocked = false;
                showNotify();
            }
        } else if (orientationMode.equals("landscape")) {
            if (w < h) {
                rotationBlocked = true;
                hideNotify();
            } else {
                rotationBlocked = false;
                showNotify();
            }
        } else {
            return;
        }
    }

    /**
     * The Back command is passed to the current screen's onBackKey.
     */
    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.BACK) {
            if (unnamed.GameCanvas.currentScreen != null) {
                unnamed.GameCanvas.currentScreen.onBackKey();
            } else {
                System.out.println("Game.onBackKey:->currentCanvas null");
            }
        }
    }
}
