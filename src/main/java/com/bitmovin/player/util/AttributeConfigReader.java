/*
 * Copies a view's BitmovinPlayerView styleable attributes into a PlayerConfiguration's
 * StyleConfiguration, taking them from the XML tag and from the style behind defStyleAttr.
 * hasPlayerAttributes only checks whether any of them is set, while readPlayerAttributes copies
 * uiEnabled, playerUiCss and playerUiJs. Both methods recycle their TypedArray in a finally block,
 * so it is returned even when reading throws.
 */
package com.bitmovin.player.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.bitmovin.player.R;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.StyleConfiguration;

/**
 * Reads the player attributes of a BitmovinPlayerView declared in XML (R.styleable.BitmovinPlayerView) into a
 * PlayerConfiguration.
 */
public final class AttributeConfigReader {

    private AttributeConfigReader() {
    }

    public static boolean hasPlayerAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return false;
        }
        // getIndexCount counts only the styleable attributes that hold a value, so zero means
        // there is nothing to read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BitmovinPlayerView, defStyleAttr, 0);
        try {
            return attributes.getIndexCount() > 0;
        } finally {
            attributes.recycle();
        }
    }

    public static void readPlayerAttributes(Context context, AttributeSet attrs, int defStyleAttr, PlayerConfiguration playerConfig) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BitmovinPlayerView, defStyleAttr, 0);
        try {
            StyleConfiguration styleConfig = playerConfig.getStyleConfiguration();
            // The configuration's current value serves as the default, so a view without uiEnabled
            // leaves the setting as it was.
            styleConfig.setUiEnabled(attributes.getBoolean(R.styleable.BitmovinPlayerView_uiEnabled, styleConfig.isUiEnabled()));
            if (attributes.hasValue(R.styleable.BitmovinPlayerView_playerUiCss)) {
                styleConfig.setPlayerUiCss(attributes.getString(R.styleable.BitmovinPlayerView_playerUiCss));
            }
            if (attributes.hasValue(R.styleable.BitmovinPlayerView_playerUiJs)) {
                styleConfig.setPlayerUiJs(attributes.getString(R.styleable.BitmovinPlayerView_playerUiJs));
            }
        } finally {
            attributes.recycle();
        }
    }
}
