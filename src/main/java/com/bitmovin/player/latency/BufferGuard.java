/*
 * Reports whether both the audio and the video buffer lengths exceed 0.5 by testing the smaller of
 * the two.
 */
package com.bitmovin.player.latency;

import com.bitmovin.player.buffer.BufferControl;

public class BufferGuard {
  private double threshold = 0.5;

  private BufferControl bufferMetrics;

  public BufferGuard(BufferControl bufferMetrics) {
    this.bufferMetrics = bufferMetrics;
  }

  public boolean hasEnoughBuffer() {
    // Audio 0.8 and video 0.4 give a minimum of 0.4, so the result is false.
    return Math.min(bufferMetrics.getAudioBufferLength(), bufferMetrics.getVideoBufferLength()) > threshold;
  }
}
