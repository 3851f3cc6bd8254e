/*
 * The notification switch is bound both ways: the view model's fcmEnabled drives it through an
 * observer, and a toggle goes to a listener that holds this activity. The logout button hands off
 * to a click listener, and the sign-out screen's answer comes back through onActivityResult.
 */
package uy.com.bralezo.app.ui.settings

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ProfileBinding
import app.ui.settings.FcmToggleListener
import app.ui.settings.SettingViewModel
import app.ui.settings.SettingsSwitchObserver
import app.ui.settings.SignOutClickListener
import app.util.DialogCallbackListener
import app.util.NoOpIntentHandler
import uy.com.bralezo.app.R
import uy.com.bralezo.app.ui.login.LoginActivity

class SettingActivity : AppCompatActivity() {

    lateinit var binding: ProfileBinding
    // A factory for this application: the shared default one keeps the first application it was given.
    val viewModel: SettingViewModel by viewModels { ViewModelProvider.AndroidViewModelFactory(application) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Data binding inflates the layout and gives the switch and button used below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting)
        viewModel.fcmEnabled.observe(this, SettingsSwitchObserver(this))
        binding.notificationSwitch.setOnCheckedChangeListener(FcmToggleListener(this))
        binding.buttonLogout.setOnClickListener(SignOutClickListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 201 is the sign-out: signed out (11) opens login on an emptied task, an error (10)
        // shows the login error.
        if (requestCode == 201) {
            if (resultCode == 11) {
                val loginIntent = Intent(this, LoginActivity::class.java)
                // Clearing the task removes this screen and everything under it, so back from
                // login does not return to the signed-in screens.
                loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                NoOpIntentHandler.instance.invoke(loginIntent)
                startActivity(loginIntent)
            }
            // Any other result code, such as a cancelled sign-out, leaves the screen as it is,
            // with no dialog.
            if (resultCode == 10) {
                val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
                dialogBuilder.setTitle(resources.getString(R.string.dialog_error))
                dialogBuilder.setMessage(resources.getString(R.string.login_error))
                dialogBuilder.setPositiveButton(resources.getString(R.string.dialog_ok), DialogCallbackListener(null))
                dialogBuilder.create().show()
            }
        }
    }
}
