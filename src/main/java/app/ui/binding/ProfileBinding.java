/*
 * Abstract base of the settings screen binding. It only stores the two located views and has no
 * bindable variables.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

/**
 * Settings screen binding: the notification switch and the sign-out button.
 */
public abstract class ProfileBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final Button buttonLogout;
    @NonNull
    public final SwitchCompat notificationSwitch;

    /**
     * The implementation passes the views already cast, with the button first and then the switch,
     * which is the reverse of their slot order.
     */
    public ProfileBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button buttonLogout, SwitchCompat notificationSwitch) {
        // _localFieldCount tells the base class how many observable fields it tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonLogout = buttonLogout;
        this.notificationSwitch = notificationSwitch;
    }
}
