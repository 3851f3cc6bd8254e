/*
 * Abstract Error type whose nested Generic variant passes its message, with a null marker, through
 * the public constructor to the private one and on to Error.
 */
package app.dto;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ResultError extends Error {

    public static final class Generic extends ResultError {
        public Generic(String str) {
            super(str, null);
        }
    }

    private ResultError(String str) {
        super(str);
    }

    public /* synthetic */ ResultError(String str, DefaultConstructorMarker marker) {
        this(str);
    }
}
