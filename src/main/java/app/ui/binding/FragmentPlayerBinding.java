/*
 * Binds a player screen where two nullable Boolean properties from the superclass control whether
 * a container layout and a progress bar are visible. Each setter stores its value and sets its own
 * dirty bit. executeBindings converts each changed value to View.VISIBLE or View.GONE and applies
 * it. Only a view whose own bit or the full-rebind bit is set gets updated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import uy.com.bralezo.app.R;

public class FragmentPlayerBinding extends app.ui.binding.PlayerBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only videoContainer needs an id entry, in slot 3; the root, container and progressBar
        // take slots 0 to 2, giving 4 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.videoContainer, 3);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Bit 0x1 is containerVisible, 0x2 is progressVisible and 0x4 is a full rebind; the
     * constructor's invalidateAll overwrites the -1 start value.
     */
    public long mDirtyFlags = -1L;

    public FragmentPlayerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private FragmentPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (ProgressBar) bindings[2]
                , (android.widget.RelativeLayout) bindings[3]
                );
        // Clears the tags on the two bound views once mapBindings has placed them.
        this.container.setTag(null);
        this.progressBar.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Id 10 sets containerVisible and id 13 sets progressVisible; a null value is stored as is
        // and later read as false, while any other id returns false.
        if (10 == variableId) {
            setContainerVisible((Boolean) variable);
        }
        else if (13 == variableId) {
            setProgressVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContainerVisible(@Nullable Boolean containerVisible) {
        this.containerVisible = containerVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setProgressVisible(@Nullable Boolean progressVisible) {
        this.progressVisible = progressVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Snapshot and clear under the lock, so setters called during binding set bits for the
        // next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean containerVisible = this.containerVisible;
        java.lang.Boolean progressVisible = this.progressVisible;
        boolean containerVisibleBoolean0 = false;
        int containerVisibleViewVISIBLEVISIBLEGONE = 0;
        boolean progressVisibleBoolean0 = false;
        int progressVisibleViewVISIBLEVISIBLEGONE = 0;

        if ((dirtyFlags & 0x5L) != 0) {
                // read data binding value
                containerVisibleBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox(containerVisible);
            if((dirtyFlags & 0x5L) != 0) {
                if(containerVisibleBoolean0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                    // write data binding value to View.VISIBLE or View.GONE
                    containerVisibleViewVISIBLEVISIBLEGONE = ((containerVisibleBoolean0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x6 selects progressVisible or a full rebind. Example: setProgressVisible(false)
        // alone leaves the flags at 0x2; 0x2 & 0x5 is zero so the container is skipped, while 0x2
        // & 0x6 is nonzero so the progress bar becomes GONE.
        if ((dirtyFlags & 0x6L) != 0) {
                // read data binding value
                progressVisibleBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox(progressVisible);
            if((dirtyFlags & 0x6L) != 0) {
                if(progressVisibleBoolean0) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                    // write data binding value to View.VISIBLE or View.GONE
                    progressVisibleViewVISIBLEVISIBLEGONE = ((progressVisibleBoolean0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // After invalidateAll both views are updated, since 0x4 is in both masks.
        if ((dirtyFlags & 0x5L) != 0) {
                    this.container.setVisibility(containerVisibleViewVISIBLEVISIBLEGONE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
                    this.progressBar.setVisibility(progressVisibleViewVISIBLEVISIBLEGONE);
        }
    }
}
