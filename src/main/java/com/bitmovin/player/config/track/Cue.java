package com.bitmovin.player.config.track;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;

import com.bitmovin.player.json.CueBitmapAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * A timed text or bitmap cue; positional fields hold DIMEN_UNSET or TYPE_UNSET when the source
 * gave no value.
 */
public class Cue {
    /**
     * -Float.MAX_VALUE is the marker for an unset float dimension, so a real line, position, size
     * or bitmap height must never take this value.
     */
    public static final float DIMEN_UNSET = -Float.MAX_VALUE;

    private double start;
    private double end;
    private String html;
    private String text;
    @JsonAdapter(CueBitmapAdapter.class)
    private Bitmap image;
    private Layout.Alignment textAlignment;
    private float line;
    private LineType lineType;
    private AnchorType lineAnchor;
    private float fractionalPosition;
    private AnchorType positionAnchor;
    private float size;
    private float bitmapHeight;
    private boolean windowColorSet;
    private int windowColor;

    public Cue(double start, double end, Bitmap image) {
        this(start, end, null, null, image);
    }

    public Cue(double start, double end, String text, String html) {
        this(start, end, text, html, null);
    }

    /**
     * Both short constructors end here, leaving text alignment null, every position and size field
     * unset, and the window color black but flagged as not set.
     */
    private Cue(double start, double end, String text, String html, Bitmap image) {
        this(start, end, text, html, image, null, DIMEN_UNSET, LineType.TYPE_UNSET, AnchorType.TYPE_UNSET,
                DIMEN_UNSET, AnchorType.TYPE_UNSET, DIMEN_UNSET, DIMEN_UNSET, false, Color.BLACK);
    }

    /**
     * Creates a cue with the specified text, positioned at the specified fractional position of
     * the viewport width and with the specified text size.
     * @param start see the {@link #getStart() start time}..
     * @param end see the {@link #getEnd() end time}.
     * @param text see the {@link #getText() text}.
     * @param html see the {@link #getHtml() html}.
     * @param image see the {@link #getImage() image}.
     * @param textAlignment see the {@link #getTextAlignment() text alignment}.
     * @param line see the {@link #getLine() line}.
     * @param lineType see the {@link #getLineType() line type}.
     * @param lineAnchor see the {@link #getLineAnchor() line anchor}.
     * @param fractionalPosition see the {@link #getFractionalPosition() fractional position}.
     * @param positionAnchor see the {@link #getPositionAnchor() position anchor}.
     * @param size see the {@link #getSize() size}.
     * @param bitmapHeight see the {@link #getBitmapHeight() bitmap height}.
     * @param windowColorSet see the {@link #isWindowColorSet() windowColorSet}.
     * @param windowColor see the {@link #getWindowColor() window color}.
     */
    public Cue( double start,
                double end,
                String text,
                String html,
                Bitmap image,
                Layout.Alignment textAlignment,
                float line,
                LineType lineType,
                AnchorType lineAnchor,
                float fractionalPosition,
                AnchorType positionAnchor,
                float size,
                float bitmapHeight,
                boolean windowColorSet,
                int windowColor) {
        this.start = start;
        this.end = end;
        this.html = html;
        this.text = text;
        this.image = image;
        this.textAlignment = textAlignment;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.fractionalPosition = fractionalPosition;
        this.positionAnchor = positionAnchor;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
    }

    public float getBitmapHeight() {
        return bitmapHeight;
    }

    public double getEnd() {
        return end;
    }

    public float getFractionalPosition() {
        return fractionalPosition;
    }

    public String getHtml() {
        return html;
    }

    public Bitmap getImage() {
        return image;
    }

    public float getLine() {
        return line;
    }

    public AnchorType getLineAnchor() {
        return lineAnchor;
    }

    public LineType getLineType() {
        return lineType;
    }

    public AnchorType getPositionAnchor() {
        return positionAnchor;
    }

    public float getSize() {
        return size;
    }

    public double getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns a description of how {@link #text} is to be aligned within the cue's box.
     */
    public Layout.Alignment getTextAlignment() {
        return textAlignment;
    }

    /** Returns the color of the window. */
    public int getWindowColor() {
        return windowColor;
    }

    /** Returns whether the value returned by {@link #getWindowColor()} should be used. */
    public boolean isWindowColorSet() {
        return windowColorSet;
    }

    /**
     * The type of anchor inside the bounding box of a {@link Cue}
     */
    public enum AnchorType {
        /**
         * No anchor was specified.
         */
        TYPE_UNSET(Integer.MIN_VALUE),

        /**
         * The cue box should be anchored to its start (left for horizontal, top for vertical
         * text).
         */
        ANCHOR_TYPE_START(0),

        /**
         * The cue box should be anchored to its middle.
         */
        ANCHOR_TYPE_MIDDLE(1),

        /**
         * The cue box should be anchored to its end.
         */
        ANCHOR_TYPE_END(2);


        private int value;

        AnchorType(int value) {
            this.value = value;
        }

        /**
         * Any integer other than 0, 1 or 2, including Integer.MIN_VALUE, maps to TYPE_UNSET, so
         * getValue and fromValue round-trip for every constant.
         */
        public static AnchorType fromValue(int value) {
            switch (value) {
                case 0:
                    return ANCHOR_TYPE_START;
                case 1:
                    return ANCHOR_TYPE_MIDDLE;
                case 2:
                    return ANCHOR_TYPE_END;
                default:
                    return TYPE_UNSET;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The type of a {@link Cue} line
     */
    public enum LineType {
        /**
         * No line type was specified.
         */
        TYPE_UNSET(Integer.MIN_VALUE),

        /**
         * The line is a fractional vertical position.
         */
        LINE_TYPE_FRACTION(0),

        /**
         * The line is a number of lines.
         */
        LINE_TYPE_NUMBER(1);

        private int value;

        LineType(int value) {
            this.value = value;
        }

        /**
         * Values other than 0 and 1 fall back to TYPE_UNSET; getValue then gives
         * Integer.MIN_VALUE, not the original input.
         */
        public static LineType fromValue(int value) {
            switch (value) {
                case 0:
                    return LINE_TYPE_FRACTION;
                case 1:
                    return LINE_TYPE_NUMBER;
                default:
                    return TYPE_UNSET;
            }
        }

        public int getValue() {
            return value;
        }
    }
}
