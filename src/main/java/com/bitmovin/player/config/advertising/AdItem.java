package com.bitmovin.player.config.advertising;

public class AdItem {
}
