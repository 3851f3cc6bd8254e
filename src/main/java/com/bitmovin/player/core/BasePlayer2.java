/*
 * The flag is volatile so a start or stop on one thread is seen by isRunning on another without
 * locking.
 */
package com.bitmovin.player.core;

/**
 * Keeps the running state of a component.
 */
public abstract class BasePlayer2 implements Component {
    private volatile boolean running;

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
