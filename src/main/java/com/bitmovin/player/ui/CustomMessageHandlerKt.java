package com.bitmovin.player.ui;

import kotlin.Metadata;

@Metadata(d1 = {"\0\u0002\n\0\u00a8\u0006\0"}, d2 = {"playercore_release"}, mv = {1, 4, 0})
public final class CustomMessageHandlerKt {
}
