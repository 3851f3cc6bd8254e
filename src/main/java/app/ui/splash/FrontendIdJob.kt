/*
 * Creates a new API session and routes the outcome. A failure flagged as multiple sessions or
 * devices ends startup with a MAX_SESSIONS error. Every other result, success or any other error,
 * continues to validateFrontend. Implementing the suspend function type lets it be passed as a
 * block that takes a scope.
 */
package app.ui.splash

import app.network.CdsManager
import app.network.CreateSessionContinuation
import app.services.AppServices
import auth.state.ErrorType
import auth.state.RequestState
import kotlinx.coroutines.CoroutineScope
import uy.com.tordevel.cds.service.Data

internal class FrontendIdJob(
    private val viewModel: SplashViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val cds = AppServices.apiService as CdsManager

        val newSession = cds.resultOfWithError(CreateSessionContinuation(cds))
        if (newSession is Data.Error && newSession.error.hasMultipleSessionsOrDevices) {
            viewModel.stateLiveData.value =
                RequestState.Error(
                    newSession.error.info,
                    ErrorType.MAX_SESSIONS
                )
        } else
          viewModel.validateFrontend()
    }


}
