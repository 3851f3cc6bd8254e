/*
 * Declares a public final class with no members in the UI package.
 */
package com.bitmovin.player.ui;

public final class CustomMessageHandlerKt {
}
