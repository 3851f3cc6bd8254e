/*
 * Turns each incoming push message that carries text into a notification which, when tapped, opens
 * VelvaTiaActivity and passes the "linkContenido" data value as the "channelId" extra. A random id
 * is used as both the PendingIntent request code and the notification id. On Android O and later
 * the channel is created before notifying, with the same id the builder uses. When a new non-empty
 * token arrives, it is saved as "registration_id", "fcm_enabled" is set to true and the app
 * subscribes to the "global" topic.
 */
package uy.com.bralezo.app.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.core.data.local.util.AppPreferences
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import uy.com.bralezo.app.ui.preview.VelvaTiaActivity
import java.util.Random

class FCMMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // The notification body wins over the data "message" value; if both are absent, nothing is
        // shown.
        val message = remoteMessage.notification?.body ?: remoteMessage.data["message"]
        if (message != null) {

            val contenidoId = remoteMessage.data["linkContenido"]

            val notificationIntent = Intent(this, VelvaTiaActivity::class.java)
            // With CLEAR_TOP, an existing VelvaTiaActivity in the task gets the intent, and the
            // activities above it are closed.
            notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            contenidoId?.apply { notificationIntent.putExtra("channelId", this) }
            // The notification's own id is the request code, so each notification keeps its own
            // extras; Android 12+ needs the mutability flag.
            val notificationId = Random().nextInt()
            val pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

            // This channel id must match the one created below, or the notification has no channel
            // on Android O and later.
            val builder = NotificationCompat.Builder(this, "cable_play_global_notifications")
            builder.setSmallIcon(uy.com.bralezo.app.R.drawable.cast_ic_notification_small_icon)
            builder.setContentTitle(getString(uy.com.bralezo.app.R.string.app_name))
            builder.setContentText(message)
            builder.setAutoCancel(true)
            builder.setContentIntent(pendingIntent)

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel("cable_play_global_notifications", getString(uy.com.bralezo.app.R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            notificationManager.notify(notificationId, builder.build())
        }
    }

    override fun onNewToken(newToken: String) {
        // An empty token is neither stored nor used to subscribe.
        if (newToken.isNotEmpty()) {
            // checking whether new token is not empty
            val preferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)
            preferences.edit().putString("registration_id", newToken).apply()
            AppPreferences(preferences).preferences.edit().putBoolean("fcm_enabled", true).apply()
            val firebaseMessaging = FirebaseMessaging.getInstance()
            firebaseMessaging.subscribeToTopic("global")
        }
        super.onNewToken(newToken)
    }
}
