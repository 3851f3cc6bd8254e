/*
 * Routes the splash screen on each observed RequestState. FrontendAuthorized opens the EPG when a
 * linked content id is set, else Home; MustUpdate with update set opens the deprecation warning;
 * MustUpdate without it records the linked content id, ensures the shared AccountHandler exists,
 * then starts the frontend check if logged in or opens login; Error shows a dialog whose OK starts
 * sign-out. The activity's linkContentId is written in the MustUpdate branch and read in the
 * FrontendAuthorized one.
 */
package app.ui.splash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.util.DialogCallbackListener;
import app.util.NoOpIntentHandler;

import auth.state.RequestState;

import java.util.Objects;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import uy.com.bralezo.app.R;
import uy.com.bralezo.app.authorization.AccountHandler;
import uy.com.bralezo.app.ui.epg.EpgActivity;
import uy.com.bralezo.app.ui.home.HomeActivity;
import uy.com.bralezo.app.ui.login.LoginActivity;
import uy.com.bralezo.app.ui.splash.SplashActivity;
import uy.com.bralezo.app.ui.warning.DeprecatedWarningActivity;

public final class SplashStateObserver implements Observer {
    public final SplashActivity activity;

    public SplashStateObserver(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Intrinsics.checkNotNullParameter(this.activity, "this$0");
        if (obj instanceof RequestState.FrontendAuthorized) {
            String str = this.activity.linkContentId;
            SplashActivity splashActivity = this.activity;
            // Null and empty both count as no link: a content id of "42" goes to the EPG, while ""
            // falls through to HomeActivity.
            if (!(str == null || str.length() == 0)) {
                // a linked content id opens the EPG and is handed over to it
                ContentIdIntentInitializer contentIdIntentInitializer = new ContentIdIntentInitializer(splashActivity);
                Intent intent = new Intent(splashActivity, EpgActivity.class);
                intent.setFlags(268468224);
                // The extra is added before startActivity, so EpgActivity receives content_id in
                // its starting intent.
                contentIdIntentInitializer.invoke(intent);
                splashActivity.startActivity(intent);
                return;
            }
            NoOpIntentHandler noOpIntentHandler = NoOpIntentHandler.instance;
            Intent intent = new Intent(splashActivity, HomeActivity.class);
            intent.setFlags(268468224);
            noOpIntentHandler.invoke(intent);
            splashActivity.startActivity(intent);
        } else if (!(obj instanceof RequestState.MustUpdate)) {
            // States that are neither MustUpdate nor Error reach this point and are dropped
            // without any action.
            if (obj instanceof RequestState.Error) {
                RequestState.Error error = (RequestState.Error) obj;
                // An empty error message is replaced by the generic_error string; for example
                // "Timeout" is shown unchanged, while "" shows the generic text.
                String string = error.message.length() == 0 ? this.activity.getString(R.string.generic_error) : error.message;
                Intrinsics.checkNotNullExpressionValue(string, "if (it.message.isEmpty()…age\n                    }");
                SplashActivity splashActivity = this.activity;
                SignOutLauncher signOutLauncher = new SignOutLauncher(splashActivity);
                Intrinsics.checkNotNullParameter(splashActivity, "context");
                Intrinsics.checkNotNullParameter(string, "message");
                // Only the positive button runs the sign-out launcher; closing the dialog another
                // way, such as with back, leaves the splash screen without navigating.
                new AlertDialog.Builder(splashActivity).setTitle(splashActivity.getResources().getString(R.string.dialog_error))
                        .setMessage(string)
                        .setPositiveButton(splashActivity.getResources().getString(R.string.dialog_ok), new DialogCallbackListener(signOutLauncher))
                        .create().show();
            }
        } else if (!((RequestState.MustUpdate) obj).update) {
            Intent intent = this.activity.getIntent();
            // With no intent, or no linkContenido extra, linkContentId becomes null, which later
            // sends an authorized user to Home rather than the EPG.
            String str2 = null;
            if (intent != null) {
                str2 = intent.getStringExtra("linkContenido");
            }
            this.activity.linkContentId = str2;
            Intrinsics.checkNotNullParameter(this.activity, "context");
            // The account store is created lazily under a class lock.
            synchronized (AccountHandler.class) {
                // Checked again inside the lock so two callers racing here still create only one
                // instance.
                if (AccountHandler.instance == null) {
                    Intrinsics.checkNotNullParameter(this.activity, "context");
                    // The application context is stored so the long-lived singleton does not keep
                    // this activity alive.
                    Context applicationContext = this.activity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                    AccountHandler.instance = new AccountHandler(applicationContext);
                }
            }
            AccountHandler authManager = AccountHandler.instance;
            if (authManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
                throw null;
            } else if (authManager.isLoggedIn()) {
                SplashViewModel splashViewModel = this.activity.getViewModel();
                Objects.requireNonNull(splashViewModel);
                // The job runs in the view model's scope, so it is cancelled when that view model
                // is cleared, and this observer does not wait for it.
                BuildersKt.launch(ViewModelKt.getViewModelScope(splashViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FrontendIdJob(splashViewModel));
            } else {
                NoOpIntentHandler noOpIntentHandler = NoOpIntentHandler.instance;
                Intent intent2 = new Intent(this.activity, LoginActivity.class);
                // new task that clears the back stack
                intent2.setFlags(268468224);
                noOpIntentHandler.invoke(intent2);
                this.activity.startActivity(intent2);
            }
        } else {
            // MustUpdate with update set skips the account check entirely and opens the warning
            // screen.
            NoOpIntentHandler noOpIntentHandler = NoOpIntentHandler.instance;
            Intent intent3 = new Intent(this.activity, DeprecatedWarningActivity.class);
            intent3.setFlags(268468224);
            noOpIntentHandler.invoke(intent3);
            this.activity.startActivity(intent3);
        }
    }
}
