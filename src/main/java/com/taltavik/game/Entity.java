package com.taltavik.game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * A sound: an MMAPI player for a WAV resource named without its extension. A loop count of -1
 * loops forever. Where no player can be made (no audio device, no resource) it stays silent.
 */
public final class Entity {

    /**
     * Action codes for control; the public methods only pick one.
     */
    private static final int PLAY = 0, REWIND = 1, PAUSE = 2, STOP = 3, TRIGGER = 4, CLOSE = 5;

    private Player player;

    /**
     * Realizing and prefetching here moves the loading delay away from the first play.
     */
    public Entity(String res, int loopCount) {
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(res + ".wav"), "audio/x-wav");
            player.realize();
            player.prefetch();
            player.setLoopCount(loopCount);
        } catch (Exception e) {
            // A null player makes every later control call a no-op.
            player = null;
            System.out.println("Error:Entity:" + res + ":" + e);
        }
    }

    public void play() {
        control(PLAY);
    }

    public void rewind() {
        control(REWIND);
    }

    public void pause() {
        control(PAUSE);
    }

    /**
     * Stops and frees the audio resources; a later play or trigger acquires them again.
     */
    public void stop() {
        control(STOP);
    }

    /**
     * Plays the sound from its start.
     */
    public void trigger() {
        control(TRIGGER);
    }

    /**
     * Only stops the sound; unlike stop it keeps the prefetched resources.
     */
    public void release() {
        control(PAUSE);
    }

    public void close() {
        control(CLOSE);
    }

    /**
     * Every error is printed and swallowed, so sound trouble never stops the game.
     */
    private void control(int action) {
        if (player == null) {
            return;
        }
        try {
            switch (action) {
                case PLAY:
                    player.start();
                    break;
                case REWIND:
                    player.setMediaTime(0);
                    break;
                case PAUSE:
                    player.stop();
                    break;
                case STOP:
                    player.stop();
                    player.deallocate();
                    break;
                case TRIGGER:
                    // Stopping first lets a sound that is still playing start over from 0.
                    player.stop();
                    player.setMediaTime(0);
                    player.start();
                    break;
                case CLOSE:
                    player.close();
                    // A closed player cannot be used again; null turns later calls into no-ops.
                    player = null;
                    break;
            }
        } catch (Exception e) {
            System.out.println("Error:Entity:" + e);
        }
    }

    /**
     * The Series 40 edition from the platform's sw_platform_version, 0 when unknown.
     */
    public static int platformLevel() {
        String platform = System.getProperty("microedition.platform");
        int i = platform == null ? -1 : platform.indexOf("sw_platform_version=");
        if (i < 0) {
            return 0;
        }
        int level = 0;
        // 20 is the length of "sw_platform_version=". Digits are read up to the first non-digit,
        // so "sw_platform_version=5.0" gives 5, and no digits gives 0.
        for (i += 20; i < platform.length() && Character.isDigit(platform.charAt(i)); i++) {
            level = level * 10 + platform.charAt(i) - '0';
        }
        return level;
    }
}
