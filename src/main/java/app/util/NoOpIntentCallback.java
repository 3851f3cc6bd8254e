/*
 * Intent setup function that checks its argument is a non-null Intent and returns Unit without
 * changing it; both sign-out launches pass it before starting SignOutActivity.
 */
package app.util;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Default intent setup that adds nothing.
public final class NoOpIntentCallback extends Lambda implements Function1 {
    public static final NoOpIntentCallback instance = new NoOpIntentCallback();

    public NoOpIntentCallback() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((Intent) obj, "$this$null");
        return Unit.INSTANCE;
    }
}
