/*
 * Kotlin property reference to the isInBackground field of one BitmovinPlayer, given to the super
 * constructor as receiver; get and set read and write that field directly.
 */
package com.bitmovin.player;

import kotlin.jvm.internal.Reflection;


public final class IsInBackgroundProperty extends kotlin.jvm.internal.MutablePropertyReference0 {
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
	public kotlin.reflect.KDeclarationContainer getOwner() {
		return Reflection.getOrCreateKotlinClass(BitmovinPlayer.class);
	}

	@Override
	public String getSignature() {
		// The getter name followed by Z, the JVM descriptor for a boolean return.
		return "isInBackground()Z";
	}

	public void set(Object value) {
		((BitmovinPlayer)this.receiver).isInBackground = (Boolean)value;
	}
}
