package com.taltavik.game;

/**
 * Turns a drag on the canvas into a swipe: left 118, right 119, up 120, down 121, sent once per
 * touch through unnamed.GameCanvas.handleSwipe. The canvas resets it to idle on release.
 */
public final class SwipeRecognizer {

    /** Shortest drag, in pixels, that counts as a swipe. */
    private static final int MIN_DISTANCE = 20;

    /** 0 idle, 1 touching, 2 swipe sent. */
    public int state = 0;
    /** -1 while no pointer is down. */
    public int pointerId = -1;
    public long startTime = 0L;

    private int startX, startY, lastX, lastY;

    public void handleTouch(int x, int y) {
        // Only the first touch of a gesture sets the start; later calls only move the last point.
        if (state == 0) {
            state = 1;
            pointerId = 0;
            startTime = System.currentTimeMillis();
            startX = x;
            startY = y;
        }
        lastX = x;
        lastY = y;
    }

    public void update() {
        if (state != 1) {
            return;
        }
        int dx = lastX - startX;
        int dy = lastY - startY;
        // Both offsets under 20 px is not a swipe yet; a later update checks again. dx = 15, dy =
        // -25 is a swipe up.
        if (Math.abs(dx) < MIN_DISTANCE && Math.abs(dy) < MIN_DISTANCE) {
            return;
        }
        // State 2 is set before sending, so one touch sends at most one swipe.
        state = 2;
        // The longer axis wins; a tie counts as vertical.
        if (Math.abs(dx) > Math.abs(dy)) {
            unnamed.GameCanvas.handleSwipe(dx < 0 ? 118 : 119);
        } else {
            unnamed.GameCanvas.handleSwipe(dy < 0 ? 120 : 121);
        }
    }
}
