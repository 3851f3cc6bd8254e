package com.bitmovin.player;

import e.y.c.v;

/**
 * Property accessor over BitmovinPlayer.isInBackground, exposing name, owner and JVM signature.
 */
public final class IsInBackgroundProperty extends e.y.c.l_2 {
	public IsInBackgroundProperty(BitmovinPlayer player) {
		super(player);
	}

	@Override
	public Object get() {
		return ((BitmovinPlayer)this.receiver).isInBackground;
	}

	@Override
	public String getName() {
		return "isInBackground";
	}

	@Override
	public e.a.f_2 getOwner() {
		return v.a(BitmovinPlayer.class);
	}

	@Override
	public String getSignature() {
		// Getter descriptor: no arguments, returns boolean.
		return "isInBackground()Z";
	}

	/**
	 * Throws ClassCastException unless value is a Boolean.
	 */
	public void set(Object value) {
		((BitmovinPlayer)this.receiver).isInBackground = (Boolean)value;
	}
}
