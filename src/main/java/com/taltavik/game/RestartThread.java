package com.taltavik.game;

/**
 * Repaints the canvas while the game thread is blocked in a load, so the loading dots move.
 */
final class RestartThread extends Thread {

    private final GameCanvas canvas;

    RestartThread(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        // Ends by itself once engine.loading turns false; an interrupt only cuts one 300 ms wait
        // short.
        while (canvas.engine.loading) {
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
        }
    }
}
