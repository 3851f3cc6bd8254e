/*
 * Intent setup function that only checks its argument is a non-null Intent and returns Unit,
 * leaving the intent untouched.
 */
package app.util;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Default intent setup that adds nothing.
public final class NoOpIntentAction extends Lambda implements Function1 {
    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final NoOpIntentAction instance = new NoOpIntentAction();

    public NoOpIntentAction() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((Intent) obj, "$this$null");
        return Unit.INSTANCE;
    }
}
