/*
 * Binds a layout with a message text and two update buttons, pushing the one bindable message
 * string into the text view. setMessage stores the string and sets dirty bit 0x1, invalidateAll
 * sets bit 0x2, and executeBindings copies the message into messageView when either bit is set.
 * Flags are read and cleared under the instance lock, so a setter that runs during a rebind only
 * schedules another pass.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import uy.com.bralezo.app.R;

public class ActivityDeprecatedWarningBinding extends UpdateDialogBinding {

    /**
     * Maps the two button ids to slots 2 and 3 of the four-slot bindings array; slot 0, the root
     * container, and slot 1, the message view, are not listed here.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.updateNowButton, 2);
        sViewsWithIds.put(R.id.updateLaterButton, 3);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;

    /**
     * Starts at -1, but the constructor's invalidateAll replaces it with 0x2 before any rebind.
     */
    public long dirtyFlags = -1L;

    public ActivityDeprecatedWarningBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ActivityDeprecatedWarningBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[2]
        );
        this.messageView.setTag(null);
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setMessage((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessage(@Nullable String message) {
        this.message = message;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String message = this.message;

        // Mask 0x3 covers both setMessage and a full invalidation; for example, right after
        // construction the flags are 0x2, so the text is set from a still-null message.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.messageView, message);
        }
    }
}
