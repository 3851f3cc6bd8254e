/*
 * Both buttons are wired in onCreate. Update leaves this screen under the store page, and later
 * records the choice and starts the splash on a fresh task.
 */
package uy.com.bralezo.app.ui.warning

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.ActivityDeprecatedWarningBinding
import app.util.SetFlagRunnable
import uy.com.bralezo.app.R
import uy.com.bralezo.app.ui.splash.SplashActivity

/**
 * Tells that this version is too old: "update now" opens the store page of the app, "later" goes
 * back to the splash screen, which then goes on without asking again.
 */
class DeprecatedWarningActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDeprecatedWarningBinding(null, layoutInflater.inflate(R.layout.activity_deprecated_warning, null))
        setContentView(binding.root)
        binding.setMessage(getString(R.string.deprecated_warning_message))
        binding.updateNowButton.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        }
        binding.updateLaterButton.setOnClickListener {
            // The flag is set before the splash starts, so the splash already sees the choice when
            // it checks.
            SetFlagRunnable.instance.run()
            val intent = Intent(this, SplashActivity::class.java)
            // Clearing the task removes this warning, so back from the splash cannot return to it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }
}
