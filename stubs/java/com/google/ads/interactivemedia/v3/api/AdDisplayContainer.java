// Stand-in for the IMA ads SDK: the view and the player ads are shown with.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {
    private final ViewGroup adContainer;
    private final VideoAdPlayer player;

    AdDisplayContainer(ViewGroup adContainer, VideoAdPlayer player) {
        this.adContainer = adContainer;
        this.player = player;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public VideoAdPlayer getPlayer() {
        return player;
    }
}
