package com.bitmovin.player.ads.manager;

/**
 * Handles {@link AdItemWrapper}s.
 */
public interface AdItemHandler {

    /**
     * Handles the given ad item.
     *
     * @param adItem that should be handled
     */
    public void handleAdItem(AdItemWrapper adItem);


    /**
     * Releases the resources used by this handler.
     */
    public void release();

}
