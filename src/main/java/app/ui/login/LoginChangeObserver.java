/*
 * Forwards each RequestState emitted by the observed LiveData to LoginActivity.onStatusChanged,
 * after checking that both the held activity and the emitted state are non-null.
 */
package app.ui.login;

import androidx.lifecycle.Observer;

import auth.state.RequestState;

import kotlin.jvm.internal.Intrinsics;

import uy.com.bralezo.app.ui.login.LoginActivity;

public final class LoginChangeObserver implements Observer<RequestState>{
    public final LoginActivity activity;

    public LoginChangeObserver(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onChanged(RequestState it){
        LoginActivity this$0 = activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A null emission fails here, so onStatusChanged never receives null.
        Intrinsics.checkNotNullExpressionValue(it, "it");
        this$0.onStatusChanged(it);
    }


}
