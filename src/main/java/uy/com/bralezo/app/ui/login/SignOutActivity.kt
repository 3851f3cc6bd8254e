/*
 * Runs the sign-out as a screen with no input: creation starts it through the inherited view
 * model, and the status callback sets the result. Only a SignedOut status clears local state, on
 * the lifecycle scope, before the result is set, so a caller that sees 11 knows the stored account
 * and the content session are already gone.
 */
package uy.com.bralezo.app.ui.login

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.services.AppServices
import auth.state.RequestState
import kotlinx.coroutines.launch
import uy.com.bralezo.app.R
import uy.com.bralezo.app.authorization.AccountHandler
import uy.com.bralezo.oidc.ui.AuthActivity

/**
 * Signs out (request 201): ends the session at the provider, then clears the stored sign-in and closes the content
 * session. Result 11 when signed out, 10 when the provider did not end the session.
 */
class SignOutActivity : AuthActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signout)
        viewModel.signOut()
    }

    override fun onStatusChanged(state: RequestState) {
        if (state is RequestState.SignedOut) {
            // Any other state keeps the screen open.
            lifecycleScope.launch {
                AccountHandler(applicationContext).clear()
                AppServices.apiService.closeApiSession()
                setResult(11)
                finish()
            }
        } else if (state is RequestState.Error) {
            setResult(10)
            finish()
        }
    }
}
