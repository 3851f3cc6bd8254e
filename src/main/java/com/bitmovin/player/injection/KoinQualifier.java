/*
 * Provides a Koin qualifier backed by a fixed string. Its private constructor allows only nested
 * subclasses, so RemoteQualifier, shared through INSTANCE with the value "Remote", is the only
 * one.
 */
package com.bitmovin.player.injection;

import org.koin.core.qualifier.Qualifier;

public abstract class KoinQualifier implements Qualifier {

    private final String value;

    private KoinQualifier(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    public static final class RemoteQualifier extends KoinQualifier {

        public static final com.bitmovin.player.injection.KoinQualifier.RemoteQualifier INSTANCE = new KoinQualifier.RemoteQualifier();

        private RemoteQualifier() {
            super("Remote");
        }
    }
}
