/*
 * Decides at startup whether the installed app is older than the configured required version, and
 * publishes the answer as MustUpdate on the splash view model. run compares the package's
 * versionName with the required version through compareVersions. It sets stateLiveData directly,
 * so it must run on the main thread.
 */
package app.ui.splash

import android.content.Context
import app.config.CdsConfigurationManager
import auth.state.RequestState

internal class CheckAppVersionJob(
    private val viewModel: SplashViewModel,
    private val context: Context
) {
    suspend fun run() {
        val updateVersion = CdsConfigurationManager.getUpdateAppVersion()

        val mustUpdateApp =
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                packageInfo.versionName?.let { currentVersion ->
                    compareVersions(currentVersion, updateVersion) < 0
                } ?: false
            } catch (e: Exception) {
                // A failed package lookup gives false, as a null versionName does, so the check
                // never stops startup.
                false
            }

        viewModel.stateLiveData.value = RequestState.MustUpdate(mustUpdateApp)
    }
}

/**
 * Compares dotted versions part by part as numbers ("1.10" is above "1.9"); a missing or
 * non-numeric part counts as 0. Below 0 means [current] is older than [required].
 */
fun compareVersions(current: String, required: String): Int {
    val a = current.split('.')
    val b = required.split('.')
    for (i in 0 until maxOf(a.size, b.size)) {
        val diff = (a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0).compareTo(b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0)
        if (diff != 0) return diff
    }
    return 0
}
