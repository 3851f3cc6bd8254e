/*
 * Supplies a dialog fragment whose dialog is an AlertDialog on the host activity, created with a
 * null title and a null message.
 */
package uy.com.bralezo.app.utils;

import android.app.AlertDialog;

public final class Dialog extends androidx.fragment.app.DialogFragment {
    
    @org.jetbrains.annotations.NotNull
    @java.lang.Override
    public android.app.Dialog onCreateDialog(@org.jetbrains.annotations.Nullable
    android.os.Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(null).setMessage(null).create();
        return dialog;
    }
    
    @java.lang.Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
