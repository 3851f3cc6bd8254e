/*
 * Generated binding for the login layout. It locates the root, the login button and a progress
 * bar, and drives the bar's visibility from isVisible. Setters set a dirty bit and request a
 * rebind. executeBindings later reads and clears the bits under the lock and applies the change.
 * Bit 0x1 marks a change of isVisible and bit 0x2 marks a full invalidation.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import uy.com.bralezo.app.R;
import uy.com.bralezo.app.databinding.ActivityLoginBinding;

/**
 * Shows the progress bar while isVisible is true; the login button is only located.
 */
public class ButtonPanelBindingImpl extends ActivityLoginBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Keys are view ids and values are slot indexes: the login button goes to slot 1 and
        // progressBar2 to slot 2. The root takes slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.login, 1);
        sViewsWithIds.put(R.id.progressBar2, 2);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    /**
     * Starts at -1, with every bit set, until the constructor's invalidateAll narrows it to 0x2.
     */
    public long mDirtyFlags = -1L;

    public ButtonPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ButtonPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[1]
                , (ProgressBar) bindings[2]
                );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass applies the current isVisible to the bar.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending until a pass has cleared both the 0x1 and 0x2 bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 6 is isVisible. Any other id is left unset and reported with false.
        if (6 == variableId) {
            setVisible((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 6 hear of the change before the rebind is requested.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing together under the lock means a setter that runs during this
            // pass leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isVisible = this.isVisible;
        int isVisibleViewVISIBLEViewGONE = 0;

        // Mask 0x3 accepts either bit. For example, flags 0x2 after the constructor give VISIBLE
        // when isVisible is true and GONE otherwise.
        if ((dirtyFlags & 0x3L) != 0) {
                isVisibleViewVISIBLEViewGONE = ((isVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
                    this.progressBar2.setVisibility(isVisibleViewVISIBLEViewGONE);
        }
    }
}
