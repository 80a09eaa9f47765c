package com.taltavik.game;

/**
 * A thread that submits the feedback asynchronously.
 */
final class FeedbackThread extends Thread {

    /**
     * Stored but not read; run calls the static submitFeedback.
     */
    private final GameMIDlet midlet;

    FeedbackThread(GameMIDlet midlet) {
        this.midlet = midlet;
    }

    public void run() {
        // Runs off the UI thread so a slow network submit does not block input or painting.
        GameMIDlet.submitFeedback();
    }
}
