/*
 * Holds the login button and progress bar, both fixed at construction, and an isVisible flag that
 * the concrete binding's setVisible sets.
 */
package uy.com.bralezo.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

/**
 * Sign-in screen binding: the login button and the progress shown while visible is true.
 */
public abstract class ActivityLoginBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final Button login;
    @NonNull
    public final ProgressBar progressBar2;
    // variables
    @Bindable
    public boolean isVisible;

    public ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button login, ProgressBar progressBar2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.login = login;
        this.progressBar2 = progressBar2;
    }

    public abstract void setVisible(boolean isVisible);
}
