/*
 * Gives activities shared handling for a content setup: starting the player with it, and reacting
 * to the result of loading it. gotoActivity builds an Intent for PlayerActivity and lets
 * SetupIntentInitializer put the setup into it before starting. onPlayChannel hands the setup, or
 * null on failure, to the caller's onFinish callback. For failures it then shows an alert dialog
 * whose title and message depend on the kind of error.
 */
package uy.com.bralezo.app.ui.base;

import android.app.AlertDialog;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.dto.Error;
import app.dto.Result;
import app.repository.models.ContentSetup;
import app.ui.base.ContentSetupError;
import app.ui.base.ISetupHelperListener;
import app.util.DialogCallbackListener;

import uy.com.bralezo.app.R;
import uy.com.bralezo.app.ui.player.PlayerActivity;

public abstract class SetupHelperActivity extends BaseActivity implements ISetupHelperListener {
    @Override
    public void gotoActivity(ContentSetup setup) {
        // A null setup starts nothing and raises no error.
        if (setup != null) {
            Function1<Intent, Unit> initializer = new SetupIntentInitializer(setup);
            Intent intent = new Intent(this, PlayerActivity.class);
            initializer.invoke(intent);
            startActivity(intent);
        }
    }

    @Override
    public void onPlayChannel(Result<ContentSetup> result, Function1<? super ContentSetup, Unit> onFinish) {
        // A result that is neither Success nor Failure falls through both branches, so onFinish is
        // not called at all.
        if (result instanceof Result.Success) {
            onFinish.invoke((ContentSetup) ((Result.Success) result).data);
        } else if (result instanceof Result.Failure) {
            // The caller is told that no setup is available before the error is shown
            onFinish.invoke(null);
            Error error = ((Result.Failure) result).error;
            AlertDialog.Builder builder;
            String okText;
            DialogCallbackListener okListener;
            if (error instanceof ContentSetupError.Restricted) {
                String message = error.message;
                builder = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.dialog_restricted_error_title)).setMessage(message);
                okText = getResources().getString(R.string.dialog_ok);
                okListener = new DialogCallbackListener(null);
            } else {
                // Sessions errors ignore error.message and show a fixed string in a dialog built
                // and shown right here; the early return keeps the shared show call at the end
                // from running, since builder is never assigned on this path.
                if (error instanceof ContentSetupError.Sessions) {
                    String message = getResources().getString(R.string.preview_sessions_content);
                    new AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.dialog_sessions_error_title))
                            .setMessage(message)
                            .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogCallbackListener(null))
                            .create().show();
                    return;
                }
                String message = error.message;
                builder = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.dialog_error))
                        .setMessage(message);
                okText = getResources().getString(R.string.dialog_ok);
                okListener = new DialogCallbackListener(null);
            }
            // Restricted and generic errors differ only in the title; both show error.message with
            // an OK button.
            builder.setPositiveButton(okText, okListener).create().show();
        }
    }
}
