/*
 * Exposes the stored Firebase Cloud Messaging switch to the settings screen. The value is read
 * once, when the view model is built, from the private preferences file named after the package,
 * and the LiveData keeps that value.
 */
package app.ui.settings

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.data.local.util.AppPreferences

class SettingViewModel(application: Application) : AndroidViewModel(application) {

    // The stored choice; off until a new push token or the user turns it on.
    val fcmEnabled: LiveData<Boolean> = MutableLiveData(
        AppPreferences(application.getSharedPreferences(application.packageName, Context.MODE_PRIVATE))
            .preferences.getBoolean("fcm_enabled", false)
    )
}
