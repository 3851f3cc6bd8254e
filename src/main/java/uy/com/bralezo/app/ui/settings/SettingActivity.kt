package uy.com.bralezo.app.ui.settings

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.ui.binding.ProfileBinding
import app.ui.settings.FcmToggleListener
import app.ui.settings.SettingViewModel
import app.ui.settings.SettingsSwitchObserver
import uy.com.bralezo.app.R

class SettingActivity : AppCompatActivity() {

    lateinit var binding: ProfileBinding
    val viewModel: SettingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting)
        viewModel.fcmEnabled.observe(this, SettingsSwitchObserver(this))
        binding.notificationSwitch.setOnCheckedChangeListener(FcmToggleListener(this))
    }

    companion object {
        const val NO_REQUEST = -1
    }
}
