package auth.ui

import auth.state.RequestState

/**
 * Sends sign-out; a false result from the repository becomes an Error state, otherwise SignedOut.
 */
class SendLogoutRequest(private val viewModel: AuthViewModel) {
    suspend operator fun invoke() {
        val result = viewModel.repository.signOut()
        if (result) {
            viewModel.state.value = RequestState.SignedOut
        } else {
            viewModel.state.value = RequestState.Error()
        }
    }
}
