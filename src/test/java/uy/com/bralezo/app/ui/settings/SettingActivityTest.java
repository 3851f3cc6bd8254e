/*
 * Robolectric tests of SettingActivity's notification switch and sign-out button. The switch must
 * start from the stored "fcm_enabled" value, and each click must write the new value and add or
 * drop "global" in FirebaseMessaging's subscribed topics. The logout button must start
 * SignOutActivity for a result, and that result code decides between opening LoginActivity on a
 * cleared task and showing an error dialog with nothing else started. Each test builds its own
 * activity with setup(), which drives it to resumed, and reaches views through its binding field.
 */
package uy.com.bralezo.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import uy.com.bralezo.app.ui.login.LoginActivity;
import uy.com.bralezo.app.ui.login.SignOutActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void switchShowsTheStoredChoiceAndTogglingStoresItAndFollowsTheTopic() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("uy.com.bralezo.app", Context.MODE_PRIVATE);
        // Stored before the activity is built, because the switch takes its state while the
        // activity sets up.
        preferences.edit().putBoolean("fcm_enabled", true).commit();
        SwitchCompat notificationSwitch = Robolectric.buildActivity(SettingActivity.class).setup().get().binding.notificationSwitch;
        assertTrue(notificationSwitch.isChecked());

        // Each read uses the opposite default, so the assertion passes only if the click really
        // wrote the new value.
        notificationSwitch.performClick();
        assertFalse(preferences.getBoolean("fcm_enabled", true));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));

        notificationSwitch.performClick();
        assertTrue(preferences.getBoolean("fcm_enabled", false));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }

    @Test
    public void signOutButtonSignsOutThenLoginOpensOnAFreshTask() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.binding.buttonLogout.performClick();

        ShadowActivity.IntentForResult signOut = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignOutActivity.class.getName(), signOut.intent.getComponent().getClassName());
        // 11 is the code this test feeds as a successful sign-out, with no data intent; the
        // failing test below feeds 10.
        shadowOf(activity).receiveResult(signOut.intent, 11, null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Compared exactly, so the login intent must carry these two flags and no others; together
        // they clear the task so back cannot return to settings.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void failedSignOutShowsTheErrorAndStaysHere() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.binding.buttonLogout.performClick();
        // Result code 10 is the failure case here, as against 11 in the test above.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 10, null);

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Only the sign-out itself was started.
        assertEquals(SignOutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
