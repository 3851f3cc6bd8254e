/*
 * Exposes login progress through stateLiveData and checks for an authorized frontend, reporting
 * FrontendAuthorized once the session is reset and validated, or a FRONTEND error otherwise.
 */
package app.ui.login

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.config.CdsConfigurationManager
import app.services.AppServices
import app.network.CdsManager
import auth.state.ErrorType
import auth.state.RequestState

class LoginViewModel(app: Application) : AndroidViewModel(app) {
    @JvmField
    val stateLiveData = MutableLiveData<RequestState>()

    suspend fun validateFrontend() {
        val frontendId = CdsConfigurationManager.getAuthorizedFrontend()

        if (frontendId != null) {
            updateRepositoryFrontend(frontendId)
            // Validation runs after the old API session is closed and the new frontend id is
            // stored.
            AppServices.sessionValidator.validate()

            stateLiveData.value = RequestState.FrontendAuthorized.INSTANCE
        } else {
            val errorMessage = CdsConfigurationManager.getErrorMessage(CdsConfigurationManager.ErrorType.START)
            stateLiveData.value = RequestState.Error(errorMessage, ErrorType.FRONTEND)
        }
    }

    suspend fun updateRepositoryFrontend(frontendId: Int) {
        (AppServices.apiService as CdsManager).closeApiSession()
        CdsConfigurationManager.updateFrontendId(frontendId)
    }
}
