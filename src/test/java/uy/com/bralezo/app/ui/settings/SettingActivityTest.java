package uy.com.bralezo.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import uy.com.bralezo.app.ui.login.SignOutActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void switchShowsTheStoredChoiceAndTogglingStoresItAndFollowsTheTopic() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("uy.com.bralezo.app", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("fcm_enabled", true).commit();
        SwitchCompat notificationSwitch = Robolectric.buildActivity(SettingActivity.class).setup().get().binding.notificationSwitch;
        assertTrue(notificationSwitch.isChecked());

        notificationSwitch.performClick();
        assertFalse(preferences.getBoolean("fcm_enabled", true));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));

        notificationSwitch.performClick();
        assertTrue(preferences.getBoolean("fcm_enabled", false));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }

    @Test
    public void signOutButtonStartsTheSignOut() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.binding.buttonLogout.performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignOutActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(201, started.requestCode);
    }
}
