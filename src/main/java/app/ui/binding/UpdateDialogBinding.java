/*
 * Abstract base holding two update buttons and a message view, with a bindable message string.
 * ActivityDeprecatedWarningBinding implements setMessage to store the string, flag it dirty and
 * copy it into messageView on the next rebind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

public abstract class UpdateDialogBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.Button updateLaterButton;

    @NonNull
    public final android.widget.TextView messageView;

    @NonNull
    public final android.widget.Button updateNowButton;

    @Bindable
    public String message;

    /**
     * The views must be passed as later button, message view, now button, which the subclass
     * supplies from slots 3, 1 and 2.
     */
    public UpdateDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button updateLaterButton, TextView messageView, Button updateNowButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.updateLaterButton = updateLaterButton;
        this.messageView = messageView;
        this.updateNowButton = updateNowButton;
    }

    public abstract void setMessage(@Nullable String message);
}
