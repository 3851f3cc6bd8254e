package app.ui.splash

import android.content.Context
import app.config.CdsConfigurationManager
import auth.state.RequestState
import e.a.a.a.u0.m.o1.c

internal class CheckAppVersionJob(
    private val viewModel: SplashViewModel,
    private val context: Context
) {
    suspend fun run() {
        val updateVersion = CdsConfigurationManager.getUpdateAppVersion()

        // A failure while reading package info, or a null versionName, yields false, so the splash
        // never demands an update it cannot verify.
        val mustUpdateApp =
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                packageInfo.versionName?.let { currentVersion ->
                    c.h1(currentVersion, updateVersion) < 0
                } ?: false
            } catch (e: Exception) {
                false
            }

        // Publishes MustUpdate whether the result is true or false.
        viewModel.stateLiveData.value = RequestState.MustUpdate(mustUpdateApp)
    }
}
