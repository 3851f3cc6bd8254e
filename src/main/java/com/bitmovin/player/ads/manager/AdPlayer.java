/*
 * Contract for a component that schedules and skips ad items, controls ad playback, volume and
 * mute, reports buffer lengths and takes the ViewGroup container for the ad player.
 */
package com.bitmovin.player.ads.manager;

import android.view.ViewGroup;

import com.bitmovin.player.core.Component;
import com.bitmovin.player.config.advertising.AdItem;

public interface AdPlayer extends Component {

    void scheduleAd(AdItem adItem);

    void skipAd();

    boolean isAd();

    double getVideoBufferLength();

    double getAudioBufferLength();

    boolean isPaused();

    boolean isPlaying();

    void play();

    void pause();

    void mute();

    boolean isMuted();

    void setVolume(int volume);

    int getVolume();

    void unmute();

    void setAdViewGroup(ViewGroup adPlayerContainer);
}
