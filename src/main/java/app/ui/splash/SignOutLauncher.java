/*
 * Zero-argument action that starts SignOutActivity for a result from the splash activity; the
 * splash observer hands it to the error dialog's OK button, so sign-out opens only after that tap.
 */
package app.ui.splash;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import app.util.NoOpIntentCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import uy.com.bralezo.app.ui.login.SignOutActivity;
import uy.com.bralezo.app.ui.splash.SplashActivity;

public final class SignOutLauncher extends Lambda implements Function0 {
    public final SplashActivity activity;

    public SignOutLauncher(SplashActivity splashActivity) {
        super(0);
        this.activity = splashActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        ComponentActivity componentActivity = this.activity;
        NoOpIntentCallback noOpIntentCallback = NoOpIntentCallback.instance;
        Intent intent = new Intent(componentActivity, SignOutActivity.class);
        noOpIntentCallback.invoke(intent);
        // Request code 201 matches the one used from settings, so both launches report back under
        // one code.
        componentActivity.startActivityForResult(intent, 201);
        return Unit.INSTANCE;
    }
}
