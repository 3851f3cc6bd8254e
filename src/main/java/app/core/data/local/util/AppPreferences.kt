package app.core.data.local.util

import android.content.SharedPreferences

// The app's own preferences (file named after the package): "registration_id", "fcm_enabled",
// "config_audiotrack_index", "config_subtitle_index".
class AppPreferences(val preferences: SharedPreferences)
