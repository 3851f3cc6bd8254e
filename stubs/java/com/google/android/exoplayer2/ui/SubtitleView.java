// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Draws the text of the current cues, one line each, from the bottom up. */
public final class SubtitleView extends View {
    public static final float DEFAULT_TEXT_SIZE_FRACTION = 0.0533f;
    public static final float DEFAULT_BOTTOM_PADDING_FRACTION = 0.08f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Cue> cues = Collections.emptyList();
    private float textSizeFraction = DEFAULT_TEXT_SIZE_FRACTION;
    private float fixedTextSizePx;
    private float bottomPaddingFraction = DEFAULT_BOTTOM_PADDING_FRACTION;
    private CaptionStyleCompat style = CaptionStyleCompat.DEFAULT;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCues(@Nullable List<Cue> cues) {
        this.cues = cues == null ? Collections.emptyList() : new ArrayList<>(cues);
        invalidate();
    }

    public void setFixedTextSize(int unit, float size) {
        fixedTextSizePx = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        invalidate();
    }

    public void setUserDefaultTextSize() {
        // Uses the plain default fraction; ExoPlayer's view scales it by the user's system caption
        // font scale.
        setFractionalTextSize(DEFAULT_TEXT_SIZE_FRACTION);
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        setFractionalTextSize(fractionOfHeight, false);
    }

    public void setFractionalTextSize(float fractionOfHeight, boolean ignorePadding) {
        textSizeFraction = fractionOfHeight;
        fixedTextSizePx = 0;
        invalidate();
    }

    /**
     * Does nothing; ExoPlayer's view stores this flag, while drawing here uses only each cue's
     * text, never its embedded styles.
     */
    public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
    }

    public void setApplyEmbeddedFontSizes(boolean applyEmbeddedFontSizes) {
    }

    public void setUserDefaultStyle() {
        // Uses the fixed default style; ExoPlayer's view reads the user's system caption style
        // instead.
        setStyle(CaptionStyleCompat.DEFAULT);
    }

    public void setStyle(CaptionStyleCompat style) {
        this.style = style;
        invalidate();
    }

    public void setBottomPaddingFraction(float bottomPaddingFraction) {
        this.bottomPaddingFraction = bottomPaddingFraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = fixedTextSizePx > 0 ? fixedTextSizePx : textSizeFraction * getHeight();
        paint.setTextSize(textSize);
        paint.setColor(style.foregroundColor);
        paint.setTypeface(style.typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = getHeight() * (1 - bottomPaddingFraction);
        for (int i = cues.size() - 1; i >= 0; i--) {
            CharSequence text = cues.get(i).text;
            if (text != null) {
                canvas.drawText(text.toString(), getWidth() / 2f, y, paint);
                y -= textSize * 1.2f;
            }
        }
    }
}
