/*
 * Runs the in-game screen. The constructor sets up the camera, light, backgrounds and the
 * RoadRunnerScene; after that, update advances whichever state is current and render draws the 3D
 * scene and then a 2D overlay for that state. Key and pointer handlers change state through
 * showPauseMenu, restorePreviousState, startGame and returnToMainMenu. Most gameplay data is
 * shared through static fields of RoadRunnerScene and GameCanvas. Every render branch first binds
 * the 3D target in clearBackground and releases it before any 2D drawing.
 */
package unnamed;

import com.taltavik.game.Entity;
import com.taltavik.game.GameImage;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.SettingsStore;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Transform;

/**
 * Game screen that owns the M3G camera, light and backgrounds and drives the gameplay scene
 * through integer states. State 403 loads, 401 runs, 402 pauses, 405 plays the crash, 407 counts
 * down a revive offer and 406 shows game over.
 */
public final class Scene3D extends Screen {

    /**
     * Static so that the static returnToMainMenu can reach it; each new instance overwrites it.
     */
    public static GameCanvas canvas;
    // states: 401 running, 402 pause menu, 403 loading, 405 crash, 406 game over, 407 revive prompt
    public int state;
    /**
     * The state saved on entering the pause menu; restorePreviousState goes back to it.
     */
    private int previousState;

    Graphics3D graphics3D = null;

    /**
     * Used only on devices that are not slow; it stays null on slow ones.
     */
    private Background background = null;
    /**
     * Four road images, created only on slow devices and cycled by clearBackground.
     */
    Background[] backgrounds;
    /**
     * Index of the current road image, kept within 0..3.
     */
    int backgroundIndex;
    /**
     * Time in milliseconds of the last road-image switch.
     */
    private long lastFrameTime = 0;

    Camera camera = null;
    /**
     * Filled by lookAt; getCameraZ reads its z translation.
     */
    Transform cameraTransform = new Transform();

    private Light light;
    /**
     * False until startGame runs; in the loading state it chooses between gameplay.start and
     * gameplay.restart.
     */
    private boolean gameStarted;
    static RoadRunnerScene gameplay;
    GameImage pauseIcon;

    /**
     * Menu selection numbered from 1: the pause menu uses 1..3 and the game-over menu uses 1..5.
     */
    private int menuSelection = 1;

    public Scene3D(GameCanvas gameCanvas) {
        canvas = gameCanvas;

        camera = new Camera();
        float[] eyePosition = {0, 10, 0};
        // Slow devices place the eye at height 3 instead of 10.
        if (canvas.slowDevice) eyePosition = TransformUtils.makeVector(0, 3, 0);
        lookAt(eyePosition, new float[] {0, 0, -8});
        // The cast makes the aspect ratio a float division; slow devices get the wider 75-degree
        // field of view, and both use near 0.1 and far 30.
        if (canvas.slowDevice) camera.setPerspective(75, (float) GameCanvas.width / GameCanvas.height, 0.1f, 30.0f);
        else camera.setPerspective(70, (float) GameCanvas.width / GameCanvas.height, 0.1f, 30.0f);

        if (canvas.slowDevice) {
            String path = "/textures/road/";
            if (Runtime.getRuntime().totalMemory() >= 3670016) path = "/textures/road/";

            // Four frames are loaded in order as 1.png to 4.png.
            backgrounds = new Background[4];
            backgrounds[0] = new Background();
            Image2D image = new Image2D(Image2D.RGB, new GameImage(path + "1.png").image);
            backgrounds[0].setImage(image);

            backgrounds[1] = new Background();
            image = new Image2D(Image2D.RGB, new GameImage(path + "2.png").image);
            backgrounds[1].setImage(image);

            backgrounds[2] = new Background();
            image = new Image2D(Image2D.RGB, new GameImage(path + "3.png").image);
            backgrounds[2].setImage(image);

            backgrounds[3] = new Background();
            image = new Image2D(Image2D.RGB, new GameImage(path + "4.png").image);
            backgrounds[3].setImage(image);
        } else {
            background = new Background();
            Image2D image = new Image2D(Image2D.RGB, new GameImage("/textures/bg.png").image);
            background.setImage(image);
        }

        // Graphics3D is a singleton; a white ambient light of intensity 10 is added for
        // immediate-mode rendering.
        graphics3D = Graphics3D.getInstance();
        light = new Light();
        light.setMode(Light.AMBIENT);
        light.setColor(0xffffff);
        light.setIntensity(10);
        graphics3D.addLight(light, null);

        gameplay = new RoadRunnerScene(canvas, this);
        gameStarted = false;

        pauseIcon = new GameImage("/pause.png");

        backgroundIndex = 0;
        // The screen starts in the loading state, so the first update calls bring up the loading
        // screen.
        state = 403;
    }

    public final void update(float deltaTime) {
        // While the buy prompt is shown, nothing advances in any state.
        if (RoadRunnerScene.showBuyPrompt) return;
        if (state == 401) {
            gameplay.update(deltaTime);
            return;
        }
        if (state == 403) {
            // Loading takes two update calls: this first one only raises the flag and shows the
            // loading screen, then returns so the screen can appear before the work starts.
            if (!canvas.loading) {
                canvas.loading = true;
                GameMIDlet.instance.showLoading();
            } else {
                if (!gameStarted) {
                    System.out.println("loading..");
                    // If start throws, the error is printed and the state still moves to running.
                    try {
                        gameplay.start();
                        GameMIDlet.instance.enableGestures();
                    } catch (Exception e) {
                        System.out.println("Error:MyCanvas:gameStart:" + e);
                    }
                    canvas.loading = false;
                    state = 401;
                    // Entering the running state triggers RUN; showPauseMenu and startGame release
                    // it.
                    EntityManager.trigger(EntityIds.RUN);
                    GameMIDlet.instance.hideLoading();
                } else {
                    final long startTime = System.currentTimeMillis();
                    gameplay.restart();
                    // The restart is padded to at least 2000 ms; for example, a restart taking 600
                    // ms sleeps 1400 ms on the calling thread.
                    if (System.currentTimeMillis() - startTime < 2000) {
                        final int remaining = 2000 - (int) (System.currentTimeMillis() - startTime);
                        try {
                            Thread.sleep(remaining);
                        } catch (Exception ignored) {}
                    }
                    canvas.loading = false;
                    state = 401;
                    EntityManager.trigger(EntityIds.RUN);
                    GameMIDlet.instance.hideLoading();
                }
            }
            return;
        }
        if (state == 405) {
            gameplay.updateCrash(deltaTime);
            return;
        }
        if (state == 407) {
            // The revive offer runs out as deltaTime accumulates. Key presses and taps outside the
            // offer take off another 10 each.
            RoadRunnerScene.countdown -= deltaTime;
            if (RoadRunnerScene.countdown <= 0) {
                state = 406;
                // Coins are persisted as a string only when the offer expires and game over
                // begins.
                SettingsStore.put("totalCoins", GameCanvas.coins + "");
                RoadRunnerScene.saveMeImage = null;
            }
        }
    }

    public final void render(Graphics graphics) {
        if (state == 401) {
            // The 3D target bound here must be released before any Graphics drawing, which is why
            // each branch calls releaseTarget first.
            clearBackground(graphics);
            RoadRunnerScene.renderScene(graphics3D);
            graphics3D.releaseTarget(); // draw 2d
            GameImage.drawImage(graphics, RoadRunnerScene.headerImage, 0, 0);
            // Floating labels rise by step each frame and are dropped once y reaches endY. The
            // index is stepped back after a removal so the next element is not skipped.
            for (int i = 0; i < gameplay.labels.size(); i++) {
                TransformUtils label = (TransformUtils) gameplay.labels.elementAt(i);
                if (label.y > label.endY) {
                    BitmapFont.drawText(label.text, graphics, label.x - BitmapFont.measureText(label.text) / 2, label.y);
                    label.y -= label.step;
                } else {
                    gameplay.labels.removeElementAt(i);
                    i--;
                }
            }
            // The score is truncated to an int for display.
            BitmapFont.drawText(String.valueOf((int) RoadRunnerScene.score), graphics, 20, 10);
            BitmapFont.drawText(String.valueOf(RoadRunnerScene.coinIncrement), graphics, 20, 29);
            // On touch devices the pause icon sits at the top right, and on others at the bottom
            // right.
            if (GameMIDlet.instance.isTouchSupported()) GameImage.drawImage(graphics, pauseIcon, GameCanvas.width - pauseIcon.image.getWidth(), 5);
            else GameImage.drawImage(graphics, pauseIcon, GameCanvas.width - pauseIcon.image.getWidth(), GameCanvas.height - pauseIcon.image.getHeight());
        } else if (state == 405) {
            clearBackground(graphics);
            RoadRunnerScene.renderFrame(graphics3D);
            graphics3D.releaseTarget(); // draw 2d
            GameImage.drawImage(graphics, RoadRunnerScene.headerImage, 0, 0);
            BitmapFont.drawText(String.valueOf((int) RoadRunnerScene.score), graphics, 20, 10);
            BitmapFont.drawText(String.valueOf(RoadRunnerScene.coinIncrement), graphics, 20, 29);
        } else if (state == 406) {
            clearBackground(graphics);
            RoadRunnerScene.renderFrame(graphics3D);
            graphics3D.releaseTarget(); // draw 2d
            GameImage.drawImage(graphics, new GameImage("/gameover.png"), 0, 0);
            // Positions are fractions of the screen size; for example, a width of 240 gives x =
            // 36.
            TextFont.drawText(": " + GameCanvas.coins, graphics, (int) (GameCanvas.width * 0.15f), (int) (GameCanvas.height * 0.023f));
            TextFont.drawText(GameCanvas.playerName, graphics, GameCanvas.width / 2 - TextFont.measureWidth(GameCanvas.playerName) / 2, (int) (GameCanvas.height * 0.17f));
            TextFont.drawText(String.valueOf((int) RoadRunnerScene.score), graphics, GameCanvas.width / 2 - TextFont.measureWidth(String.valueOf((int) RoadRunnerScene.score)) / 2, (int) (GameCanvas.height * 0.35f));
            if (!GameMIDlet.instance.isTouchSupported()) drawMenuSelector(graphics);
        } else if (state == 402) {
            clearBackground(graphics);
            RoadRunnerScene.renderScene(graphics3D);
            graphics3D.releaseTarget(); // draw 2d
            GameImage menuImage = new GameImage("/pauseMenu.png");
            GameImage.drawImage(graphics, menuImage, GameCanvas.width / 2 - menuImage.image.getWidth() / 2, GameCanvas.height / 2 - menuImage.image.getHeight() / 2);
            if (!GameMIDlet.instance.isTouchSupported()) drawMenuSelector(graphics);
        } else if (state == 407) {
            clearBackground(graphics);
            RoadRunnerScene.renderFrame(graphics3D);
            graphics3D.releaseTarget(); // draw 2d
            GameImage saveMe = RoadRunnerScene.saveMeImage;
            GameImage.drawImage(graphics, saveMe, GameCanvas.width / 2 - saveMe.image.getWidth() / 2, GameCanvas.height / 2 - saveMe.image.getHeight() / 2);
            GameImage.fillRect(graphics, GameCanvas.width / 2 - saveMe.image.getWidth() / 4, GameCanvas.height / 2 + saveMe.image.getHeight() * 3 / 10, saveMe.image.getWidth() / 2, saveMe.image.getHeight() / 20, 0, 109, 5);
            // The fill width is half the image width times (100 - countdown) / 100, capped at half
            // the width. For example, with an image 200 wide and countdown 40, the fill is 100 *
            // 60 / 100 = 60 pixels, and the bar is full at countdown 0.
            GameImage.fillRect(graphics, GameCanvas.width / 2 - saveMe.image.getWidth() / 4, GameCanvas.height / 2 + saveMe.image.getHeight() * 3 / 10, Math.min(saveMe.image.getWidth() / 2 * (100 - (int) RoadRunnerScene.countdown) / 100, saveMe.image.getWidth() / 2), saveMe.image.getHeight() / 20, 220, 211, 0);
            TextFont.drawText(String.valueOf(GameCanvas.coins), graphics, GameCanvas.width / 2, GameCanvas.height / 2 - saveMe.image.getHeight() * 33 / 100);
            TextFont.drawText(String.valueOf(RoadRunnerScene.reviveCost), graphics, GameCanvas.width / 2, GameCanvas.height / 2 + saveMe.image.getHeight() * 15 / 100);
            if (!GameMIDlet.instance.isTouchSupported()) TextFont.drawText("Press 5", graphics, GameCanvas.width / 2 - TextFont.measureWidth("Press 5") / 2, GameCanvas.height * 2 / 3);
        }
        // The buy prompt is drawn over whichever state is showing: the lower half of the screen is
        // filled and the image is aligned to the bottom.
        if (RoadRunnerScene.showBuyPrompt) {
            GameImage.fillRect(graphics, 0, GameCanvas.height / 2, GameCanvas.width, GameCanvas.height / 2, 0, 115, 5);
            GameImage.drawImage(graphics, RoadRunnerScene.buyPromptImage, GameCanvas.width / 2 - RoadRunnerScene.buyPromptImage.image.getWidth() / 2, GameCanvas.height - RoadRunnerScene.buyPromptImage.image.getHeight());
        }
    }

    public final void keyPressed(int keyCode) {
        // Key codes are compared as raw numbers; moveLane is passed 0 or 1 and jump, slide and
        // pause each have their own codes.
        if (state == 401) {
            if (keyCode == 116 || keyCode == 107) {
                RoadRunnerScene.runner.moveLane(0);
            } else if (keyCode == 117 || keyCode == 109) {
                RoadRunnerScene.runner.moveLane(1);
            } else if (keyCode == 112 || keyCode == 114 || keyCode == 105) {
                RoadRunnerScene.runner.jump();
            } else if (keyCode == 115 || keyCode == 111) {
                RoadRunnerScene.runner.slide();
            } else if (keyCode == 101 || keyCode == 102) {
                showPauseMenu();
            }
        } else if (state == 402) {
            // Selection wraps around within 1..3, so moving up from 1 goes to 3.
            if (keyCode == 116) {
                menuSelection--;
                if (menuSelection <= 0) {
                    menuSelection = 3;
                    return;
                }
            } else if (keyCode == 117) {
                menuSelection++;
                if (menuSelection > 3) {
                    menuSelection = 1;
                    return;
                }
            } else if (keyCode == 101 || keyCode == 102) {
                activateMenuItem();
                return;
            }
        } else if (state == 406) {
            // The game-over menu wraps around within 1..5.
            if (keyCode == 114 || keyCode == 116) {
                menuSelection--;
                if (menuSelection <= 0) {
                    menuSelection = 5;
                    return;
                }
            } else if (keyCode == 115 || keyCode == 117) {
                menuSelection++;
                if (menuSelection > 5) {
                    menuSelection = 1;
                    return;
                }
            } else if (keyCode == 101 || keyCode == 102) {
                activateMenuItem();
                return;
            }
        } else if (state == 407) {
            System.out.println(keyCode);
            // Only the listed codes revive; any other key takes 10 off the countdown and so brings
            // game over sooner.
            if (keyCode == 108 || keyCode == 103 || keyCode == 101) RoadRunnerScene.revive();
            else RoadRunnerScene.countdown -= 10;
        }
    }

    public final void onPointerPressed(int x, int y) {
        if (RoadRunnerScene.showBuyPrompt) {
            // While the prompt shows it takes every tap, and only a tap in the right-hand 20% of
            // the image width, below the threshold, dismisses it and ends the game.
            if (x <= RoadRunnerScene.buyPromptImage.image.getWidth() * 20 / 100 && y >= GameCanvas.height / 2 - RoadRunnerScene.buyPromptImage.image.getHeight() * 3 / 5) {

            } else if (x >= RoadRunnerScene.buyPromptImage.image.getWidth() * 80 / 100 && y >= GameCanvas.height / 2 - RoadRunnerScene.buyPromptImage.image.getHeight() * 3 / 5) {
                RoadRunnerScene.showBuyPrompt = false;
                RoadRunnerScene.buyPromptImage = null;
                RoadRunnerScene.saveMeImage = null;
                RoadRunnerScene.endGame();
            }
        } else if (state == 401) {
            // Hit areas are fixed pixel coordinates and do not scale with the screen size.
            if (x >= 180 && y <= 60) {
                canvas.playClickSound();
                showPauseMenu();
            }
        } else if (state == 402) {
            // The three pause columns share the edges at 80 and 160, and the earlier test wins;
            // for example, x = 80 resumes.
            if (x <= 80 && y >= 150 && y <= 250) {
                canvas.playClickSound();
                restorePreviousState();
            } else if (x >= 80 && x <= 160 && y >= 150 && y <= 250) {
                canvas.playClickSound();
                startGame();
            } else if (x >= 160 && y >= 150 && y <= 250) {
                canvas.playClickSound();
                returnToMainMenu();
            }
        } else if (state == 406) {
            // The regions are tested in order, so x = 120 inside the bottom band restarts rather
            // than going to the main menu.
            if (x >= 10 && x <= 120 && y >= 270 && y <= 380) {
                canvas.playClickSound();
                startGame();
            } else if (x >= 120 && x <= 230 && y >= 270 && y <= 380) {
                canvas.playClickSound();
                returnToMainMenu();
            } else if (x >= 50 && x <= 190 && y >= 155 && y <= 200) {
                canvas.playClickSound();
                canvas.openHighScoresOverGame();
            } else if (x >= 40 && x <= 200 && y >= 50 && y <= 95) {
                canvas.playClickSound();
                GameMIDlet.instance.getUserInput();
            } else if (x >= 50 && x <= 190 && y >= 205 && y <= 255) {
                canvas.playClickSound();
                GameCanvas.submitScore((int) RoadRunnerScene.score);
            }
        } else if (state == 407) if (x >= GameCanvas.width / 2 - RoadRunnerScene.saveMeImage.image.getWidth() / 2 && x <= GameCanvas.width / 2 + RoadRunnerScene.saveMeImage.image.getWidth() / 2 && y >= GameCanvas.height / 2 - RoadRunnerScene.saveMeImage.image.getHeight() / 2 && y <= GameCanvas.height / 2 + RoadRunnerScene.saveMeImage.image.getHeight() / 2) RoadRunnerScene.revive();
        else RoadRunnerScene.countdown -= 10;
    }

    public final void pause() {
        // Pausing is ignored during loading.
        if (state != 403) showPauseMenu();
    }

    public final void resume() {
        // Resume only leaves the pause menu, and only when the paused state was not 401, so an
        // interrupted run stays on the pause menu.
        if (state == 402 && previousState != 401) restorePreviousState();
    }

    /**
     * Back opens the pause menu while running and closes it while paused; other states ignore it.
     */
    public final void onBackKey() {
        if (state == 401) showPauseMenu();
        else if (state == 402) restorePreviousState();
    }

    /**
     * References to entities, models, runner, road, light, camera and Graphics3D are dropped.
     * Entities are closed and the map is cleared only when sound volume is nonzero and the
     * manager's collection exists.
     */
    public final void dispose() {
        // release memory
        RoadRunnerScene.entities.entities.removeAllElements();
        EntityManager2.tree1Model = null;
        EntityManager2.roadModel = null;

        pauseIcon = null;
        RoadRunnerScene.runner = null;
        RoadRunnerScene.road = null;
        light = null;

        camera = null;
        cameraTransform = null;
        graphics3D = null;

        if (GameCanvas.soundVolume != 0) {
            if (EntityManager.entities == null) return;

            // iterate & dispose all entities
            final Enumeration elements = EntityManager.entities.map.elements();
            // The values are copied into an array first; each is then closed, and the map is then
            // cleared and set to null.
            final Object[] arr = new Object[EntityManager.entities.map.size()];
            int i = 0;
            while (elements.hasMoreElements())
                arr[i++] = elements.nextElement();

            for (i = 0; i < arr.length; i++)
                ((Entity) arr[i]).close();

            // clear & dereference the entity map
            EntityManager.entities.map.clear();
            EntityManager.entities = null;
        }
    }

    public final float getCameraZ() {
        final float[] m = new float[16];
        cameraTransform.get(m);
        // Transform.get fills a row-major 4x4 matrix, so index 11 is the z translation.
        return m[11];
    }

    private void clearBackground(Graphics graphics) {
        // The target is bound with depth buffering on and no hints; render releases it after
        // drawing.
        graphics3D.bindTarget(graphics, true, 0);
        if (canvas.slowDevice) {
            graphics3D.clear(backgrounds[backgroundIndex]);

            // cycle the road backgrounds faster as the speed grows
            if (
                    RoadRunnerScene.speed != 0 &&
                    state == 401 &&
                            System.currentTimeMillis() - lastFrameTime > (35.0f / -RoadRunnerScene.speed)
            ) {
                lastFrameTime = System.currentTimeMillis();
                backgroundIndex++;
                if (backgroundIndex >= 4) backgroundIndex = 0;
            }
        } else {
            // Before the scene starts, clearing with null uses M3G's default background values.
            if (RoadRunnerScene.started) graphics3D.clear(background);
            else graphics3D.clear(null);
        }
    }

    private void showPauseMenu() {
        // The guard keeps previousState from being overwritten with 402, so restoring never
        // returns to the pause menu itself.
        if (state != 402) {
            previousState = state;
            state = 402;
            EntityManager.release(EntityIds.RUN);
            menuSelection = 1;
        }
    }

    private void restorePreviousState() {
        state = previousState;
        // RUN is triggered again only when returning to the running state.
        if (state == 401) EntityManager.trigger(EntityIds.RUN);
    }

    /**
     * Passes through loading with gameStarted set, so the next update calls restart instead of
     * start.
     */
    private void startGame() {
        EntityManager.release(EntityIds.RUN);
        RoadRunnerScene.loadBackgrounds();
        state = 403;
        gameStarted = true;
    }

    /**
     * Clears the current screen, disposes the game screen and drops its reference, then installs a
     * new main menu as the current screen.
     */
    private static void returnToMainMenu() {
        GameMIDlet.instance.disableGestures();
        GameCanvas.currentScreen = null;
        canvas.gameScreen.dispose();
        canvas.gameScreen = null;
        canvas.mainMenuScreen = new MainMenu(GameCanvas.instance);
        GameCanvas.currentScreen = canvas.mainMenuScreen;
        GameMIDlet.instance.showAd();
    }

    /**
     * In the pause menu the selector is placed at thirds of the width, matching the three touch
     * columns. In the game-over menu it is placed at fixed pixel positions.
     */
    private void drawMenuSelector(Graphics graphics) {
        if (state == 402) {
            switch(menuSelection) {
                case 1:
                    GameImage.drawImage(graphics, new GameImage("/selector.png"), 0, GameCanvas.height / 2 - 7);
                    break;
                case 2:
                    GameImage.drawImage(graphics, new GameImage("/selector.png"), GameCanvas.width / 3, GameCanvas.height / 2 - 7);
                    break;
                case 3:
                    GameImage.drawImage(graphics, new GameImage("/selector.png"), GameCanvas.width * 2 / 3, GameCanvas.height / 2 - 7);
                    break;
            }
        } else if (state == 406) switch(menuSelection) {
            case 1:
                GameImage.drawImage(graphics, new GameImage("/selector.png"), 10, 20);
                break;
            case 2:
                GameImage.drawImage(graphics, new GameImage("/selector.png"), 20, 68);
                break;
            case 3:
                GameImage.drawImage(graphics, new GameImage("/selector.png"), 20, 90);
                break;
            case 4:
                GameImage.drawImage(graphics, new GameImage("/selector.png"), 5, 125);
                break;
            case 5:
                GameImage.drawImage(graphics, new GameImage("/selector.png"), 60, 125);
                break;
        }
    }

    /**
     * Uses the same numbering that drawMenuSelector draws. In the game-over menu the items are
     * name input, high scores, submit, restart and main menu.
     */
    private void activateMenuItem() {
        if (state == 402) {
            switch(menuSelection) {
                case 1:
                    canvas.playClickSound();
                    restorePreviousState();
                    break;
                case 2:
                    canvas.playClickSound();
                    startGame();
                    break;
                case 3:
                    canvas.playClickSound();
                    returnToMainMenu();
                    break;
            }
        } else if (state == 406) switch(menuSelection) {
            case 1:
                canvas.playClickSound();
                GameMIDlet.instance.getUserInput();
                break;
            case 2:
                canvas.playClickSound();
                canvas.openHighScoresOverGame();
                break;
            case 3:
                canvas.playClickSound();
                GameCanvas.submitScore((int) RoadRunnerScene.score);
                break;
            case 4:
                canvas.playClickSound();
                startGame();
                break;
            case 5:
                canvas.playClickSound();
                returnToMainMenu();
                break;
        }
    }

    /**
     * Builds a look-at matrix from the camera position and target with a fixed up vector of +Y. It
     * writes 0 into the caller's camera[2] and re-adds the z translation the transform already
     * had, so only x, y and orientation change.
     */
    public final void lookAt(float[] camera, float[] target) {
        final float transZ = TransformUtils.getTranslationZ(cameraTransform);

        TransformUtils.setTranslationZ(cameraTransform, 0);
        camera[2] = 0;

        final float[] up = {0, 1, 0};

        final float[] f = new float[3];
        float tmp;

        final float[] s = new float[3];
        final float[] u = new float[3];

        final float[] m;
        if (camera != null && target != null) {
            if (camera.length == 3 && target.length == 3 && up.length == 3) {
                if (up[0] == 0 && up[1] == 0 && up[2] == 0) throw new IllegalArgumentException();
                // A camera equal to the target would give a zero forward vector.
                if (camera[0] == target[0] && camera[1] == target[1] && camera[2] == target[2]) throw new IllegalArgumentException();

                for (int i = 0; i < camera.length; i++)
                    f[i] = target[i] - camera[i];

                // This sum of the cross product's magnitudes is zero only when forward is parallel
                // to up, which would make the side vector zero, so that case is rejected.
                tmp = Math.abs(f[1] * up[2] - f[2] * up[1]) + Math.abs(f[2] * up[0] - f[0] * up[2]) + Math.abs(f[0] * up[1] - f[1] * up[0]);
                if (tmp == 0) throw new IllegalArgumentException();
                // For example, eye (0,10,0) and target (0,0,-8) give a forward vector of
                // (0,-10,-8), whose length is about 12.81.
                tmp = (float)Math.sqrt(f[0] * f[0] + f[1] * f[1] + f[2] * f[2]);

                for (int i = 0; i < f.length; i++)
                    f[i] = f[i] / tmp;

                tmp = (float)Math.sqrt(up[0] * up[0] + up[1] * up[1] + up[2] * up[2]);

                final float[] nu = new float[3];
                for (int i = 0; i < up.length; i++)
                    nu[i] = up[i] / tmp;

                // The side vector is forward × up, and the up vector on the next rows is side ×
                // forward.
                s[0] = f[1] * nu[2] - f[2] * nu[1];
                s[1] = f[2] * nu[0] - f[0] * nu[2];
                s[2] = f[0] * nu[1] - f[1] * nu[0];
                u[0] = s[1] * f[2] - s[2] * f[1];
                u[1] = s[2] * f[0] - s[0] * f[2];
                u[2] = s[0] * f[1] - s[1] * f[0];

                // Row-major layout: columns 0..2 hold side, up and negated forward, and column 3
                // holds the translation, whose z is 0 at this point.
                m = new float[16];
                m[0] = s[0];
                m[1] = u[0];
                m[2] = -1 * f[0];
                m[3] = camera[0];
                m[4] = s[1];
                m[5] = u[1];
                m[6] = -1 * f[1];
                m[7] = camera[1];
                m[8] = s[2];
                m[9] = u[2];
                m[10] = -1 * f[2];
                m[11] = camera[2];
                m[12] = 0;
                m[13] = 0;
                m[14] = 0;
                m[15] = 1;
                cameraTransform.set(m);

                TransformUtils.setTranslationZ(cameraTransform, TransformUtils.getTranslationZ(cameraTransform) + transZ);
            } else throw new IllegalArgumentException();
        } else throw new NullPointerException();
    }

    /**
     * These release codes also move lanes, jump or slide, and they are handled in any state.
     */
    public final void keyReleased(int keyCode) {
        if (keyCode == 118) RoadRunnerScene.runner.moveLane(0);
        else if (keyCode == 119) RoadRunnerScene.runner.moveLane(1);
        else if (keyCode == 120) RoadRunnerScene.runner.jump();
        else if (keyCode == 121) RoadRunnerScene.runner.slide();
    }

}
