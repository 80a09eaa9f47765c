/*
 * Shows the global high-score table. On construction, and again on each retry, a background thread
 * posts the player's name and top score with AdDisplay.httpPost. The thread then parses the reply
 * or switches to a retry prompt. The worker writes three flags that render reads to choose between
 * a loading view, a retry prompt with yes/no buttons, and the score list. Key commands 101 and
 * 102, pointer taps in the corners and the back key either restart the fetch or close the screen
 * through the game canvas.
 */
package unnamed;

import com.taltavik.game.AdDisplay;
import com.taltavik.game.GameImage;
import javax.microedition.lcdui.Graphics;

final class HighScoreScreen extends Screen implements Runnable {
    private GameCanvas game;
    private GameImage backButtonImage = new GameImage("/back_button.png");
    private GameImage retryTextImage = new GameImage("/retryText.png");
    private GameImage yesImage = new GameImage("/yes.png");
    private GameImage noImage = new GameImage("/no.png");

    /**
     * render tests these flags in the order loading, showRetry, showingScores, so loading wins if
     * more than one is set.
     */
    private boolean showRetry;
    private boolean loading;
    private boolean showingScores;

    private String[] scores;
    private String[] names;
    private String playerRank;

    HighScoreScreen(GameCanvas game) {
        this.game = game;
        this.showRetry = false;
        this.loading = true;
        this.showingScores = false;
        // Room for 50 rows, though parseScores fills 30 and render shows the first 12.
        this.names = new String[50];
        this.scores = new String[50];
        this.playerRank = "NA";
        this.startFetchScores();
    }

    /**
     * Does nothing; the fetch thread and the input handlers make every state change.
     */
    public final void update(float delta) {
        
    }

    public final void render(Graphics g) {
       GameImage.fillRect(g, 0, 0, GameCanvas.width, GameCanvas.height, 0, 0, 0);
        TextFont.drawText("Global hi-scores", g, GameCanvas.width / 2 - TextFont.measureWidth("Global hi-scores") / 2, GameCanvas.height / 30);
        if (this.loading) {
           TextFont.drawText("Loading", g, GameCanvas.width / 2 - TextFont.measureWidth("Loading") / 2, GameCanvas.height / 2 - TextFont.getLineHeight() / 2);
           GameImage.drawImage(g, this.backButtonImage, 0, GameCanvas.height - this.backButtonImage.image.getHeight());
        } else if (this.showRetry) {
           GameImage.drawImage(g, this.retryTextImage, GameCanvas.width / 2 - this.retryTextImage.image.getWidth() / 2, GameCanvas.height / 2 - this.retryTextImage.image.getHeight() / 2);
           GameImage.drawImage(g, this.yesImage, 0, GameCanvas.height - this.yesImage.image.getHeight());
           GameImage.drawImage(g, this.noImage, GameCanvas.width - this.noImage.image.getWidth(), GameCanvas.height - this.noImage.image.getHeight());
        } else if (this.showingScores) {
            
           GameImage.drawImage(g, this.backButtonImage, 0, GameCanvas.height - this.backButtonImage.image.getHeight());

            // Rows sit 10 pixels apart from y = 20, so the twelfth row is drawn at y = 130, with
            // rank at x 5, name at x 20 and score at x 80.
            for(int i = 0; i < 12; ++i) {
               TextFont.drawText((i + 1) + ".", g, 5, 20 + 10 * i);
               TextFont.drawText(this.names[i], g, 20, 20 + 10 * i);
               TextFont.drawText(this.scores[i], g, 80, 20 + 10 * i);
            }

           // The rank line is placed two line heights above the bottom edge.
           TextFont.drawText("Your rank: " + this.playerRank, g,GameCanvas.width / 2 - TextFont.measureWidth("Your rank: " + this.playerRank) / 2,GameCanvas.height - (TextFont.getLineHeight() << 1));
        }

    }

    public final void keyReleased(int keyCode) {
    }

    public final void keyPressed(int command) {
        // Command 101 retries while the retry prompt is up and otherwise closes the screen,
        // including during loading; 102 only acts on the retry prompt.
        if (command == 101) {
            if (this.showRetry) {
                this.game.playClickSound();
                this.startFetchScores();
            } else {
                this.game.playClickSound();
                this.game.closeHighScores();
            }
        } else if (command == 102 && this.showRetry) {
            this.game.playClickSound();
            this.game.closeHighScores();
        }

    }

    public final void onPointerPressed(int x, int y) {
        if (!this.loading && !this.showingScores) {
            if (this.showRetry) {
                // Hit areas are 1.5 times the button image size, anchored to the bottom corners; a
                // 40-pixel-wide yes image accepts taps with x up to 60.
                if (x <= this.yesImage.image.getWidth() * 3 / 2 && y >= GameCanvas.height - this.yesImage.image.getHeight() * 3 / 2) {
                    this.keyPressed(101);
                    return;
                }

                if (x >= GameCanvas.width - this.noImage.image.getWidth() * 3 / 2 && y >= GameCanvas.height - this.noImage.image.getHeight() * 3 / 2) {
                    this.keyPressed(102);
                    return;
                }
            }
        } else if (x <= 65 && y >= GameCanvas.height - (this.backButtonImage.image.getHeight() << 1)) {
            this.game.playClickSound();
            this.game.closeHighScores();
        }

    }

    public final void resume() {
    }

    public final void pause() {
    }

    public final void onBackKey() {
        this.game.playClickSound();
        this.game.closeHighScores();
    }

    /**
     * Clearing names is the signal run checks to skip parsing once the screen is gone.
     */
    public final void dispose() {
        this.names = null;
        this.scores = null;
        this.noImage = null;
        this.yesImage = null;
        this.retryTextImage = null;
        this.backButtonImage = null;
    }

    /**
     * Flags are reset before the thread starts, so render shows the loading view until run
     * finishes.
     */
    private void startFetchScores() {
        this.showRetry = false;
        this.showingScores = false;
        this.loading = true;
        (new Thread(this)).start();
    }

    public final void run() {
        // Blocks on the network on the worker thread, not on the thread that calls render.
        String response = AdDisplay.httpPost("http://www.scores.example/scores/JungleRun3D.php", GameCanvas.playerName, GameCanvas.topScore + "");
        // the screen may already have been released while the request was running
        if (this.names != null) {
            // A malformed reply with too few separators makes indexOf return -1, so substring
            // throws and the catch turns that into the retry prompt.
            try {
                if (response != null) {
                    this.parseScores(response);
                } else {
                    this.showRetry = true;
                    this.loading = false;
                    this.showingScores = false;
                }
            } catch (Exception e) {
                this.showRetry = true;
                this.loading = false;
                this.showingScores = false;
            }
        }

        // This branch is taken after a successful parse, and also when the screen was disposed,
        // since neither path sets showRetry.
        if (!this.showRetry) {
            this.showingScores = true;
            this.loading = false;
            this.showRetry = false;
        }

    }

    // The response holds 30 "name|score|" pairs followed by the player's rank.
    private void parseScores(String response) {
        // pos always points just past the last separator read.
        int pos = 0;

        for(int i = 0; i < 30; ++i) {
            // For "ann|120|bob|90|...", the first pass reads names[0] = "ann" and scores[0] =
            // "120" and leaves pos at the start of "bob".
            this.names[i] = response.substring(pos, response.indexOf("|", pos));
            pos = response.indexOf("|", pos) + 1;
            this.scores[i] = response.substring(pos, response.indexOf("|", pos));
            pos = response.indexOf("|", pos) + 1;
        }

        // A player named exactly "Player" gets "---" and the rank field is not read.
        if (GameCanvas.playerName.equals("Player")) {
            this.playerRank = "---";
        } else {
            this.playerRank = response.substring(pos, response.indexOf("|", pos));
        }

    }
}
