/*
 * Defines the contract for a subtitle overlay; this base class adds nothing beyond FrameLayout. A
 * concrete subclass is given the player through setPlayer and takes ExoPlayer's caption styling
 * through the other setters.
 */
package com.bitmovin.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.text.CaptionStyleCompat;

/**
 * A view that shows the subtitle cues of the player it is attached to, with the styling setters of a subtitle view.
 */
public abstract class SubtitleRendererView extends FrameLayout {

    /**
     * LayoutInflater calls the context-plus-attributes constructor, which lets subclasses that
     * declare it be placed in XML layouts.
     */
    public SubtitleRendererView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setPlayer(BitmovinPlayer player);

    public abstract void setApplyEmbeddedFontSizes(boolean applyEmbeddedFontSizes);

    public abstract void setApplyEmbeddedStyles(boolean applyEmbeddedStyles);

    public abstract void setBottomPaddingFraction(float bottomPaddingFraction);

    public abstract void setFixedTextSize(int unit, float size);

    public abstract void setFractionalTextSize(float fractionOfHeight);

    public abstract void setFractionalTextSize(float fractionOfHeight, boolean ignorePadding);

    public abstract void setStyle(CaptionStyleCompat style);

    public abstract void setUserDefaultStyle();

    public abstract void setUserDefaultTextSize();
}
