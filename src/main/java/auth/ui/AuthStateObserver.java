/*
 * Passes each RequestState this observer receives straight to the held activity's onStatusChanged,
 * adding no filtering or state.
 */
package auth.ui;

import androidx.lifecycle.Observer;

import auth.state.RequestState;

import uy.com.bralezo.oidc.ui.AuthActivity;

public final class AuthStateObserver implements Observer<RequestState> {
    public final AuthActivity activity;

    public AuthStateObserver(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(RequestState state) {
        activity.onStatusChanged(state);
    }
}
