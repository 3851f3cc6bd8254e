/*
 * Generated binding that shows or hides the whole root FrameLayout from the loading flag.
 * setLoading records the value, sets dirty bit 0x1 and asks for a rebind. invalidateAll sets bit
 * 0x2. executeBindings takes and clears the bits under the lock. When either bit is set, it makes
 * the root VISIBLE or GONE. The progress bar's own visibility is never changed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Shows the root overlay while loading and hides it (GONE) otherwise.
 */
public class LoadingBindingImpl extends LoadingBinding  {

    /**
     * Null because both views are reached without an id lookup.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.FrameLayout rootLayout;
    /**
     * -1 marks everything pending until the constructor's invalidateAll replaces it with 0x2.
     */
    public long mDirtyFlags = -1L;

    public LoadingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: 0 is the root, 1 the progress bar.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    private LoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ProgressBar) bindings[1]
                );
        this.progressBar.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves bit 0x2 set, so the first pass applies the current loading value to the root.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 7 is loading. A value for any other id is left unset and reported with false.
        if (7 == variableId) {
            setLoading((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 7 hear of the change before the rebind is requested.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing together under the lock means a setLoading during this pass leaves
        // its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean loading = this.loading;
        int loadingViewVISIBLEViewGONE = 0;

        // Mask 0x3 accepts either bit. For example, after setLoading(false) the flags are 0x1 and
        // the root becomes GONE, which hides the whole overlay.
        if ((dirtyFlags & 0x3L) != 0) {
                loadingViewVISIBLEViewGONE = ((loading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
                    this.rootLayout.setVisibility(loadingViewVISIBLEViewGONE);
        }
    }
}
