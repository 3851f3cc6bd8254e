/*
 * Revokes the token through the repository and publishes SignedOut to the view model's state on
 * success, or Error on failure.
 */
package auth.ui

import auth.state.RequestState

class SendLogoutRequest(private val viewModel: AuthViewModel) {
    suspend operator fun invoke() {
        val result = viewModel.repository.cancelToken()
        if (result) {
            viewModel.state.value = RequestState.SignedOut.INSTANCE
        } else {
            viewModel.state.value = RequestState.Error()
        }
    }
}
