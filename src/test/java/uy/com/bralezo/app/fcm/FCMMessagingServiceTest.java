/*
 * Calls the push messaging service directly under Robolectric and checks what it posts and stores.
 * message builds a RemoteMessage from an optional notification body and key-value data. After
 * onMessageReceived, the test reads the notifications back from the shadow NotificationManager,
 * along with the intent each one's tap would launch. The token case checks the application's
 * preferences and the topic subscriptions instead.
 */
package uy.com.bralezo.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uy.com.bralezo.app.ui.preview.VelvaTiaActivity;

@RunWith(RobolectricTestRunner.class)
public class FCMMessagingServiceTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a service freshly created by
     * setupService.
     */
    private final FCMMessagingService service = Robolectric.setupService(FCMMessagingService.class);
    private final NotificationManager notificationManager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    private static RemoteMessage message(String body, String... data) {
        Map<String, String> values = new HashMap<>();
        // data is read in pairs, key then value, so it must have an even length.
        for (int i = 0; i < data.length; i += 2) {
            values.put(data[i], data[i + 1]);
        }
        // A null body gives a data-only message with no notification part.
        return new RemoteMessage(values, body != null ? new RemoteMessage.Notification(null, body) : null);
    }

    private static Intent tapIntent(Notification notification) {
        // The shadow of the content PendingIntent keeps the intent it wraps, which is the intent a
        // tap would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messagePostsItsTextAndTheTapOpensTheLinkedChannelsPreview() {
        service.onMessageReceived(message("Nuevo partido", "linkContenido", "42"));

        List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Nuevo partido", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent tap = tapIntent(posted.get(0));
        assertEquals(VelvaTiaActivity.class.getName(), tap.getComponent().getClassName());
        // The message's linkContenido value reaches the preview as its channelId extra.
        assertEquals("42", tap.getStringExtra("channelId"));
    }

    @Test
    public void newTokenIsStoredEnablesPushAndSubscribes() {
        // Unsubscribing first means the topic check can only pass if onNewToken subscribes again.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("global");
        service.onNewToken("token-1");

        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("uy.com.bralezo.app", Context.MODE_PRIVATE);
        assertEquals("token-1", preferences.getString("registration_id", null));
        assertTrue(preferences.getBoolean("fcm_enabled", false));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }

    @Test
    public void textIsTheNotificationBodyElseTheDataMessageElseNothingIsPosted() {
        // The first message has both a body and a data message, the second only a data message,
        // and the third neither. Two notifications are therefore expected: the body text wins, and
        // the third message posts nothing.
        service.onMessageReceived(message("body", "message", "data"));
        service.onMessageReceived(message(null, "message", "data only"));
        service.onMessageReceived(message(null, "linkContenido", "7"));

        List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
        assertEquals(2, posted.size());
        List<String> texts = new ArrayList<>();
        for (Notification notification : posted) {
            texts.add(notification.extras.getString(Notification.EXTRA_TEXT));
        }
        // The texts are sorted because the order of the posted notifications is not part of what
        // is checked.
        Collections.sort(texts);
        assertEquals(List.of("body", "data only"), texts);
    }

    @Test
    public void eachNotificationOpensItsOwnChannel() {
        service.onMessageReceived(message("a", "linkContenido", "1"));
        service.onMessageReceived(message("b", "linkContenido", "2"));

        assertEquals(2, shadowOf(notificationManager).getAllNotifications().size());
        for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
            // Matches each notification to its channel by its text, so a tap intent that carries
            // the other notification's channel fails.
            String expected = "a".equals(notification.extras.getString(Notification.EXTRA_TEXT)) ? "1" : "2";
            assertEquals(expected, tapIntent(notification).getStringExtra("channelId"));
        }
    }
}
