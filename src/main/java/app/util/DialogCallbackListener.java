/*
 * Turns an optional no-argument function into a dialog button listener that ignores which button
 * fired.
 */
package app.util;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

// Closes the dialog, then runs the optional action.
public final class DialogCallbackListener implements DialogInterface.OnClickListener {
    public final Function0 action;

    public DialogCallbackListener(Function0 function0) {
        this.action = function0;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function0 function0 = this.action;
        // Dismissal comes first, so the action runs once the dialog is closing; with a null action
        // the tap only dismisses.
        dialogInterface.dismiss();
        if (function0 != null) {
            function0.invoke();
        }
    }
}
