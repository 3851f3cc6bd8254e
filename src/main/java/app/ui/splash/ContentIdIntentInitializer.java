/*
 * Intent setup step, used by the splash observer, that copies the splash activity's linkContentId
 * into the content_id extra of the EPG launch intent.
 */
package app.ui.splash;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import uy.com.bralezo.app.ui.splash.SplashActivity;

public final class ContentIdIntentInitializer extends Lambda implements Function1 {
    public final SplashActivity activity;

    public ContentIdIntentInitializer(SplashActivity splashActivity) {
        super(1);
        this.activity = splashActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Intent intent2 = (Intent) obj;
        Intrinsics.checkNotNullParameter(intent2, "$this$goToNewActivity");
        // The id is read when invoke runs, not when the object is built.
        intent2.putExtra("content_id", this.activity.linkContentId);
        return Unit.INSTANCE;
    }
}
