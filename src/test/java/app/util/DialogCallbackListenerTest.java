/*
 * Robolectric test checking that DialogCallbackListener dismisses the dialog on OK before it runs
 * its action.
 */
package app.util;

import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class DialogCallbackListenerTest {
    @Test
    public void okDismissesTheDialogBeforeTheAction() {
        AlertDialog dialog = new AlertDialog.Builder(RuntimeEnvironment.getApplication()).setMessage("m").create();
        dialog.show();
        // A one-element array lets the lambda record whether the dialog was still showing when the
        // action ran. It starts true, so an action that never runs fails the test.
        boolean[] showingDuringAction = {true};
        new DialogCallbackListener(() -> {
            showingDuringAction[0] = dialog.isShowing();
            // The action is a Kotlin function type called from Java, so it must return
            // Unit.INSTANCE explicitly.
            return Unit.INSTANCE;
        }).onClick(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(showingDuringAction[0]);
        assertFalse(dialog.isShowing());
    }
}
