/*
 * Kotlin no-argument function that starts EpgActivity from the home activity and returns Unit. The
 * channel row's "more" button uses it.
 */
package app.ui.home;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.util.NoOpIntentAction;
import uy.com.bralezo.app.ui.epg.EpgActivity;
import uy.com.bralezo.app.ui.home.HomeActivity;

public final class OpenEpgAction extends Lambda implements Function0 {
    public final HomeActivity activity;
    
    @Override
    public Object invoke() {
        Activity activity = this.activity;
        NoOpIntentAction initializer = NoOpIntentAction.instance;
        Intent intent = new Intent(activity, EpgActivity.class);
        // Passes the intent through the shared NoOpIntentAction before it is started, so anything
        // that action sets on the intent reaches EpgActivity.
        initializer.invoke(intent);
        activity.startActivity(intent);
        return Unit.INSTANCE;
    }
    
    public OpenEpgAction(HomeActivity activity) {
        super(0);
        this.activity = activity;
    }
}
