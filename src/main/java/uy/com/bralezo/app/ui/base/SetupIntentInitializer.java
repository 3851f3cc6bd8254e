/*
 * Kotlin function of one argument (super(1) sets the arity) that stores its ContentSetup in an
 * Intent under the key "setup", which the receiving activity must read with that same key.
 */
package uy.com.bralezo.app.ui.base;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.repository.models.ContentSetup;

public final class SetupIntentInitializer extends Lambda<Unit> implements Function1<Intent, Unit> {
    public final ContentSetup setup;

    public SetupIntentInitializer(ContentSetup setupHelper) {
        super(1);
        setup = setupHelper;
    }

    @Override
    public Unit invoke(Intent intent) {
        intent.putExtra("setup", this.setup);
        return Unit.INSTANCE;
    }
}
