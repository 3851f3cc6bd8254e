/*
 * Three-call lifecycle shared by player parts, with BasePlayer2 as a flag-keeping base.
 */
package com.bitmovin.player.core;

/**
 * A part of the player that is started when it is created and stopped when the player is
 * destroyed; it does its work only while running.
 */
public interface Component {
    void start();

    void stop();

    boolean isRunning();
}
