/*
 * Creates an API session and routes its outcome into the login view model's state: a
 * multiple-sessions-or-devices error becomes a MAX_SESSIONS error, a not-found error becomes
 * NOT_FOUND with the START message, and anything else, including success, continues to frontend
 * validation.
 */
package app.ui.login

import app.config.CdsConfigurationManager
import app.services.AppServices
import app.network.CdsManager
import app.network.CreateSessionContinuation
import auth.state.ErrorType
import auth.state.RequestState
import kotlinx.coroutines.CoroutineScope
import uy.com.tordevel.cds.service.Data

class ValidateAuthorizationCoroutine(private val loginViewModel: LoginViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val apiManager = AppServices.apiService as CdsManager
        val updateSessionResult = apiManager.resultOfWithError(CreateSessionContinuation(apiManager))

        // The multiple-sessions check is tested first, so an error with both flags set is reported
        // as MAX_SESSIONS.
        if (updateSessionResult is Data.Error && updateSessionResult.error.hasMultipleSessionsOrDevices) {
            loginViewModel.stateLiveData.value = RequestState.Error(updateSessionResult.error.info, ErrorType.MAX_SESSIONS)
        } else if (updateSessionResult is Data.Error && updateSessionResult.error.notFound) {
            val errorMessage = CdsConfigurationManager.getErrorMessage(CdsConfigurationManager.ErrorType.START)
            loginViewModel.stateLiveData.value = RequestState.Error(errorMessage, ErrorType.NOT_FOUND)
        } else {
            loginViewModel.validateFrontend()
        }
    }
}
