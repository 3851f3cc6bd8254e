package com.bitmovin.player.config.vr;

public class Vector3 {
    private double x;
    private double y;
    private double z;
}
