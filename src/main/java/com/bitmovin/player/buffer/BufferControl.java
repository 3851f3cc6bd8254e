/*
 * Declares the buffer API plus per-media buffer lengths and a preload trigger, as a component.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.core.Component;

public interface BufferControl extends Component, BufferApi {

  double getAudioBufferLength();

  double getVideoBufferLength();

  void preload();
}
