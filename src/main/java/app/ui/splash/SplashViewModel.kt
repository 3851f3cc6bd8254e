/*
 * Holds the splash screen's state as RequestState LiveData and runs the startup checks that fill
 * it. checkAppVersion leads to MustUpdate, and validateFrontend leads to FrontendAuthorized or a
 * FRONTEND error. Jobs in this package write stateLiveData directly, while observers read the same
 * object through requestState.
 */
package app.ui.splash

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.CdsConfigurationManager
import app.network.CdsManager
import app.services.AppServices
import app.util.AppState
import auth.state.ErrorType
import auth.state.RequestState
import kotlinx.coroutines.launch

class SplashViewModel(app: Application) : AndroidViewModel(app) {

    val stateLiveData = MutableLiveData<RequestState>()
    val requestState: LiveData<RequestState>
        get() = stateLiveData

    /**
     * Once the user chose "later" on the warning screen, the version is not checked again in this
     * run of the app.
     */
    fun checkAppVersion(context: Context) {
        if (AppState.ready) {
            stateLiveData.value = RequestState.MustUpdate(false)
        } else {
            viewModelScope.launch { CheckAppVersionJob(this@SplashViewModel, context).run() }
        }
    }

    suspend fun validateFrontend() {

        val authorizedFrontend = CdsConfigurationManager.getAuthorizedFrontend()

        // With no authorized frontend id, this publishes the configured START error message with
        // type FRONTEND and returns before any session change.
        if (authorizedFrontend == null) {
            stateLiveData.value =
                RequestState.Error(
                    CdsConfigurationManager.getErrorMessage(CdsConfigurationManager.ErrorType.START),
                    ErrorType.FRONTEND
                )
            return
        } else {
            // The current API session is closed and the new id stored before the session validator
            // runs. FrontendAuthorized is published only after validate returns.
            updateFrontendId(authorizedFrontend)
            AppServices.sessionValidator.validate()
            stateLiveData.value = RequestState.FrontendAuthorized.INSTANCE
        }
    }

    private suspend fun updateFrontendId(frontendId: Int) {
        val cds = AppServices.apiService as CdsManager
        cds.closeApiSession()
        CdsConfigurationManager.updateFrontendId(frontendId)
    }
}
