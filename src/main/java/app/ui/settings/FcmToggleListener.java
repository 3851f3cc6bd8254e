/*
 * Persists the notification switch choice and keeps the device in or out of the "global" push
 * topic to match. Each toggle writes the boolean under fcm_enabled in a private preferences file
 * named after the package, then calls the Firebase Messaging singleton.
 */
package app.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import uy.com.bralezo.app.ui.settings.SettingActivity;

public final class FcmToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public FcmToggleListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // These lines throw a NullPointerException only if the activity or its view model is null;
        // the view model is fetched for that check alone and is not used further.
        Intrinsics.checkNotNullParameter(this.activity, "this$0");
        Objects.requireNonNull(this.activity.getViewModel());
        Intrinsics.checkNotNullParameter(this.activity, "context");
        Intrinsics.checkNotNullParameter(this.activity, "context");
        Intrinsics.checkNotNullParameter(this.activity, "context");
        // the choice is stored, then the device joins or leaves the push topic
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences(this.activity.getPackageName(), Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026PRIVATE\n                )");
        Intrinsics.checkNotNullParameter(sharedPreferences, "preferences");
        sharedPreferences.edit().putBoolean("fcm_enabled", z).apply();
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        Intrinsics.checkNotNullExpressionValue(firebaseMessaging, "getInstance()");
        // Neither topic call's returned Task is observed, so the stored preference does not depend
        // on how the topic change turns out.
        if (z) {
            firebaseMessaging.subscribeToTopic("global");
        } else {
            firebaseMessaging.unsubscribeFromTopic("global");
        }
    }
}
