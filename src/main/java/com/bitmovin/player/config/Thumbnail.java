/*
 * Describes one thumbnail as a value object. It keeps a time span from start to end, a pixel
 * rectangle given by x, y, width and height, the image uri it lies in, and a text. All values are
 * set in the constructor and only read afterwards.
 */
package com.bitmovin.player.config;

import android.net.Uri;

public class Thumbnail {
    private double start;
    private double end;
    private int x;
    private int y;
    private int width;
    private int height;
    private Uri uri;
    private String text;

    /**
     * Stores each argument as given with no checks, so an end before start, negative sizes or a
     * null uri pass through unchanged.
     */
    public Thumbnail(double start, double end, int x, int y, int width, int height, Uri uri, String text) {
        this.start = start;
        this.end = end;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.uri = uri;
        this.text = text;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Uri getUri() {
        return uri;
    }

    public String getText() {
        return text;
    }
}
