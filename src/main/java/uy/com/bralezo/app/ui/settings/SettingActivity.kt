package uy.com.bralezo.app.ui.settings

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
import uy.com.bralezo.app.R

class SettingActivity : AppCompatActivity() {

    lateinit var binding: ProfileBinding
    // A factory for this application: the shared default one keeps the first application it was given.
    val viewModel: SettingViewModel by viewModels { ViewModelProvider.AndroidViewModelFactory(application) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting)
        viewModel.fcmEnabled.observe(this, SettingsSwitchObserver(this))
        binding.notificationSwitch.setOnCheckedChangeListener(FcmToggleListener(this))
        binding.buttonLogout.setOnClickListener(SignOutClickListener(this))
    }

    companion object {
        const val NO_REQUEST = -1
    }
}
