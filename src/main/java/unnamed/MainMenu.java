/*
 * Draws the main menu with optional About and Help overlays and handles its nine items by key or
 * by tap. On devices without touch, keys move selectedItem through 1 to 9, wrapping at both ends,
 * and activateSelected runs the chosen item. On touch devices, taps are scaled to a 240x400 layout
 * and matched against fixed rectangles in a chain of nested tests. The menu music is held in a
 * static field, so a later menu rewinds and replays the same Entity instead of loading it again.
 * Sound changes are written to GameCanvas.soundVolume right away, and dispose saves the final
 * choice through SettingsStore.
 */
package unnamed;

import com.taltavik.game.AdDisplay;
import com.taltavik.game.Entity;
import com.taltavik.game.GameImage;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.SettingsStore;

import javax.microedition.lcdui.Graphics;

final class MainMenu extends Screen {
    private GameCanvas game;
    private GameImage helpImage;
    private GameImage menuImage;
    private GameImage aboutImage;
    private GameImage backButtonImage;
    private GameImage deactivateImage;
    private GameImage selectorImage;
    /**
     * Once set before handing over to another screen, render draws nothing and all input is
     * ignored; this class never clears it.
     */
    private boolean inputLocked;
    private boolean showingAbout;
    private boolean soundOn;
    private boolean showingHelp;
    /**
     * Static, so it outlives a single menu and is reused by the next one.
     */
    private static Entity menuMusic;
    /**
     * Starts on item 2, the one that starts the game in activateSelected.
     */
    private int selectedItem = 2;

    public MainMenu(GameCanvas gameCanvas) {
        this.game = gameCanvas;
        this.inputLocked = false;
        if (GameCanvas.soundVolume != 0) {
            this.soundOn = true;
        } else {
            this.soundOn = false;
        }
        this.menuImage = new GameImage("/menu.png");
        this.aboutImage = new GameImage("/about.png");
        if (GameMIDlet.instance.isTouchSupported()) {
            this.helpImage = new GameImage("/help.png");
        } else {
            this.helpImage = new GameImage("/help_keys.png");
        }
        this.backButtonImage = new GameImage("/back_button.png");
        this.deactivateImage = new GameImage("/deactivate.png");
        this.selectorImage = new GameImage("/selector.png");
        // Music plays only when sound is on; an existing Entity is rewound, otherwise a new one is
        // created.
        if (GameCanvas.soundVolume != 0) {
            if (menuMusic != null) {
                menuMusic.rewind();
            } else {
                menuMusic = new Entity("/audio/menu", -1);
            }
            if (menuMusic != null) {
                menuMusic.play();
            }
        }
    }

    public final void update(float delta) {
    }

    public final void render(Graphics graphics) {
        // While input is locked nothing is drawn, because another screen is taking over.
        if (!this.inputLocked) {
            GameImage.drawImage(graphics, this.menuImage, 0, 0);
            if (!this.soundOn) {
                // Marks the sound item as off.
                GameImage.drawImage(graphics, this.deactivateImage, 62, 97);
            }
            if (this.showingAbout) {
                GameImage.drawImage(graphics, this.aboutImage, 0, 0);
                // The back button is aligned to the bottom-left corner using its own height.
                GameImage.drawImage(graphics, this.backButtonImage, 0, GameCanvas.height - this.backButtonImage.image.getHeight());
            } else if (this.showingHelp) {
                GameImage.drawImage(graphics, this.helpImage, 0, 0);
                GameImage.drawImage(graphics, this.backButtonImage, 0, GameCanvas.height - this.backButtonImage.image.getHeight());
            } else {
                // The top score is shown only when no overlay covers the menu.
                TextFont.drawText(GameCanvas.topScore + "", graphics, 19, 151);
            }
            // The selector is only drawn on devices without touch and is hidden while an overlay
            // is open.
            if (!GameMIDlet.instance.isTouchSupported() && !this.showingAbout) {
                if (this.showingHelp) {
                    return;
                }
                // Each index has a fixed position that matches its case in activateSelected; a
                // value outside 1 to 9 draws nothing.
                switch (this.selectedItem) {
                    case 1:
                        GameImage.drawImage(graphics, this.selectorImage, 105, 1);
                        return;
                    case 2:
                        GameImage.drawImage(graphics, this.selectorImage, 42, 48);
                        return;
                    case 3:
                        GameImage.drawImage(graphics, this.selectorImage, 42, 65);
                        return;
                    case 4:
                        GameImage.drawImage(graphics, this.selectorImage, 42, 81);
                        return;
                    case 5:
                        GameImage.drawImage(graphics, this.selectorImage, 42, 98);
                        return;
                    case 6:
                        GameImage.drawImage(graphics, this.selectorImage, 42, 115);
                        return;
                    case 7:
                        GameImage.drawImage(graphics, this.selectorImage, 85, 115);
                        return;
                    case 8:
                        GameImage.drawImage(graphics, this.selectorImage, 55, 145);
                        return;
                    case 9:
                        GameImage.drawImage(graphics, this.selectorImage, 90, 145);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public final void keyPressed(int key) {
        if (!this.inputLocked) {
            // These two key codes activate the selection only on devices without touch.
            if (key == 101) {
                if (!GameMIDlet.instance.isTouchSupported()) {
                    activateSelected();
                }
            } else if (key == 102) {
                if (!GameMIDlet.instance.isTouchSupported()) {
                    activateSelected();
                }
            } else if (key == 115 || key == 117) {
                // Moving past 9 wraps to 1.
                this.selectedItem++;
                if (this.selectedItem > 9) {
                    this.selectedItem = 1;
                }
            } else if (key == 114 || key == 116) {
                // Moving below 1 wraps to 9.
                this.selectedItem--;
                if (this.selectedItem <= 0) {
                    this.selectedItem = 9;
                }
            }
        }
    }

    public final void onPointerPressed(int x, int y) {
        if (!this.inputLocked) {
            // Scale the pointer position to the 240x400 menu layout
            int scaledY = (y * 400) / 160;
            // For example, a tap at (64, 80) scales to (120, 200).
            int scaledX = (x * 240) / 128;
            // The top-right corner leaves the menu; it is tested before the overlay checks, so it
            // works while an overlay is open.
            if (scaledX >= 200 && scaledY <= 40) {
                this.game.playClickSound();
                this.game.showAdOrExit();
            } else if ((this.showingAbout || this.showingHelp) && scaledX <= 50 && scaledY >= 350) {
                if (this.showingAbout) {
                    this.game.playClickSound();
                    this.showingAbout = false;
                } else if (this.showingHelp) {
                    this.game.playClickSound();
                    this.showingHelp = false;
                }
            } else if (this.showingAbout || this.showingHelp) {
                // The overlay covers the items, so a tap outside its back button does nothing.
            } else if (scaledX < 100 || scaledX > 170 || scaledY < 280 || scaledY > 330) {
                if (scaledX >= 170 && scaledX <= 230 && scaledY >= 280 && scaledY <= 330) {
                    this.game.playClickSound();
                    this.showingHelp = true;
                } else if (scaledX < 90 || scaledX > 230 || scaledY < 235 || scaledY > 280) {
                    // Taps at x 185-235, y 340 and below open the social link; this test runs
                    // first, so the overlapping feedback area below only catches x 135-184.
                    if (scaledX < 185 || scaledX > 235 || scaledY < 340) {
                        if (scaledX < 135 || scaledX > 235 || scaledY < 340) {
                            // Taps at x 90 and above with y 150-190 open high scores; tracing
                            // (120, 200) falls through to the more-apps rectangle at y 190-235.
                            if (scaledX < 90 || scaledY < 150 || scaledY > 190) {
                                // The rectangle x 90-230, y 100-150 starts the game.
                                if (scaledX < 90 || scaledX > 230 || scaledY < 100 || scaledY > 150) {
                                    // Taps outside every rectangle do nothing.
                                    if (scaledX < 90 || scaledX > 230 || scaledY < 190 || scaledY > 235) {
                                        return;
                                    }
                                    this.game.playClickSound();
                                    AdDisplay.openUrl("http://www.studio.example/moreapps.php");
                                    return;
                                }
                                this.game.playClickSound();
                                // Locked before the hand-off, because startGame disposes this
                                // menu.
                                this.inputLocked = true;
                                this.game.startGame();
                                return;
                            }
                            this.game.playClickSound();
                            this.inputLocked = true;
                            this.game.openHighScores();
                            return;
                        }
                        this.game.playClickSound();
                        GameMIDlet.instance.showFeedbackForm();
                    } else {
                        this.game.playClickSound();
                        AdDisplay.openUrl("http://facebook.com/ExampleStudio");
                    }
                } else if (this.soundOn) {
                    this.soundOn = false;
                    if (menuMusic != null) {
                        menuMusic.pause();
                        menuMusic.stop();
                    }
                    GameCanvas.soundVolume = 0;
                } else {
                    this.game.playClickSound();
                    this.soundOn = true;
                    if (menuMusic != null) {
                        menuMusic.rewind();
                    } else {
                        menuMusic = new Entity("/audio/menu", -1);
                    }
                    if (menuMusic != null) {
                        menuMusic.play();
                    }
                    GameCanvas.soundVolume = 100;
                }
            } else {
                this.game.playClickSound();
                this.showingAbout = true;
            }
        }
    }

    public final void pause() {
        // Music is only paused or resumed when sound is on.
        if (menuMusic != null && GameCanvas.soundVolume != 0) {
            menuMusic.pause();
        }
    }

    public final void resume() {
        if (menuMusic != null && GameCanvas.soundVolume != 0) {
            menuMusic.play();
        }
    }

    public final void onBackKey() {
        // The back key closes an open overlay without a click; otherwise it leaves the menu
        // through showAdOrExit.
        if (this.showingAbout || this.showingHelp) {
            this.showingHelp = false;
            this.showingAbout = false;
            return;
        }
        this.game.playClickSound();
        this.game.showAdOrExit();
    }

    public final void dispose() {
        if (this.soundOn) {
            // Writes the menu's sound choice back as 100 or 0 before stopping the music.
            GameCanvas.soundVolume = 100;
        } else {
            GameCanvas.soundVolume = 0;
        }
        if (menuMusic != null) {
            menuMusic.pause();
            menuMusic.stop();
        }
        this.deactivateImage = null;
        this.backButtonImage = null;
        this.helpImage = null;
        this.aboutImage = null;
        this.menuImage = null;
        // The volume is saved as a decimal string under "volume".
        SettingsStore.put("volume", GameCanvas.soundVolume + "");
    }

    private void activateSelected() {
        // Activating while an overlay is open only closes it.
        if (this.showingAbout || this.showingHelp) {
            this.showingHelp = false;
            this.showingAbout = false;
            this.game.playClickSound();
            return;
        }
        switch (this.selectedItem) {
            case 1:
                this.game.playClickSound();
                this.game.showAdOrExit();
                return;
            case 2:
                this.game.playClickSound();
                // Locked first because the game screen replaces and disposes this menu.
                this.inputLocked = true;
                this.game.startGame();
                return;
            case 3:
                this.game.playClickSound();
                this.inputLocked = true;
                this.game.openHighScores();
                return;
            case 4:
                this.game.playClickSound();
                AdDisplay.openUrl("http://www.studio.example/moreapps.php");
                return;
            case 5:
                if (this.soundOn) {
                    this.soundOn = false;
                    if (menuMusic != null) {
                        menuMusic.pause();
                        menuMusic.stop();
                    }
                    GameCanvas.soundVolume = 0;
                    return;
                }
                this.game.playClickSound();
                this.soundOn = true;
                if (menuMusic != null) {
                    menuMusic.rewind();
                } else {
                    menuMusic = new Entity("/audio/menu", -1);
                }
                if (menuMusic != null) {
                    menuMusic.play();
                }
                GameCanvas.soundVolume = 100;
                return;
            case 6:
                this.showingAbout = true;
                this.game.playClickSound();
                return;
            case 7:
                this.showingHelp = true;
                this.game.playClickSound();
                return;
            case 8:
                this.game.playClickSound();
                GameMIDlet.instance.showFeedbackForm();
                return;
            case 9:
                this.game.playClickSound();
                AdDisplay.openUrl("http://facebook.com/ExampleStudio");
                return;
            default:
                return;
        }
    }

    public final void keyReleased(int key) {
    }
}
