/*
 * Prepares a scheduled ad item within the load call itself. It marks the item LOADING, gives it an
 * ad configuration carrying the item's replace-content duration, and routes its error callback to
 * the loader's listener. It then marks the item LOADED before returning. A null item is ignored.
 */
package com.bitmovin.player.ads.manager;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.advertising.AdItem;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.advertising.AdItem;

public final class AdItemLoader implements AdLoader {
    private AdLoaderListener listener;

    @Override
    public void setListener(AdLoaderListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void load(AdItemWrapper scheduledAdItem) {
        if (scheduledAdItem != null) {
            scheduledAdItem.setState(AdItemState.LOADING);

            AdItem item = scheduledAdItem.getAdItem();

            Double replaceContentDuration = item.getReplaceContentDuration();
            scheduledAdItem.setAdConfiguration(new DefaultAdConfiguration(replaceContentDuration));
            scheduledAdItem.setOnErrorListener(new OnErrorListener() {
                @Override
                public final void onError(ErrorEvent event) {
                    // The listener is read when the error fires, not when load runs, so one set
                    // later still receives it; with no listener the error is dropped.
                    AdLoaderListener currentListener = listener;
                    if (currentListener != null) {
                        currentListener.onError(scheduledAdItem, event.getCode(), event.getMessage(), scheduledAdItem.getAdConfiguration());
                    }
                }
            });
            scheduledAdItem.setState(AdItemState.LOADED);
        }
    }

    @Override
    public void release() {
    }
}
