/*
 * Opens the sign-out screen when the settings view is clicked, starting SignOutActivity for a
 * result with request code 201, the same code the splash screen's SignOutLauncher uses.
 */
package app.ui.settings;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import app.util.NoOpIntentCallback;

import kotlin.jvm.internal.Intrinsics;

import uy.com.bralezo.app.ui.login.SignOutActivity;
import uy.com.bralezo.app.ui.settings.SettingActivity;

public final class SignOutClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SignOutClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ComponentActivity componentActivity = this.activity;
        Intrinsics.checkNotNullParameter(componentActivity, "this$0");
        NoOpIntentCallback noOpIntentCallback = NoOpIntentCallback.instance;
        Intent intent = new Intent(componentActivity, SignOutActivity.class);
        // The shared no-op callback adds no extras, so the intent carries only its target class.
        noOpIntentCallback.invoke(intent);
        componentActivity.startActivityForResult(intent, 201);
    }
}
