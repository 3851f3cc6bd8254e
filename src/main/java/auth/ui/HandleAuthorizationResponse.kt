/*
 * Turns the authorization redirect intent into view-model state: a non-null repository result
 * becomes RequestState.Authorized, and a null result becomes RequestState.Error.
 */
package auth.ui

import android.content.Intent
import auth.state.RequestState
import kotlinx.coroutines.CoroutineScope

class HandleAuthorizationResponse(private val viewModel: AuthViewModel, private val intent: Intent) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val result = viewModel.repository.processAuthorization(intent)
        if (result != null) {
            viewModel.state.value = RequestState.Authorized(result)
        } else {
            viewModel.state.value = RequestState.Error()
        }
    }
}
