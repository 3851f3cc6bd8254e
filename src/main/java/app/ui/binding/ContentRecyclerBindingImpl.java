/*
 * Shows or hides the whole ConstraintLayout root from the visible property. setVisible stores the
 * value and sets bit 0x1, and invalidateAll sets 0x2. When either bit is set, executeBindings
 * turns the value into View.VISIBLE or View.GONE and applies it to the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import uy.com.bralezo.app.R;

public class ContentRecyclerBindingImpl extends app.ui.binding.ContentRecyclerBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 3 of the bindings array come from these ids and slot 0 holds the root, so
        // mapBindings is asked for 4 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.text_title, 1);
        sViewsWithIds.put(R.id.button_more, 2);
        sViewsWithIds.put(R.id.recycler, 3);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public long mDirtyFlags = -1L;

    public ContentRecyclerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ContentRecyclerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[2]
                , (RecyclerView) bindings[3]
                , (TextView) bindings[1]
                );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        // Only id 9 is handled; the cast throws ClassCastException if a non-Boolean arrives with
        // that id.
        if (9 == variableId) {
            setVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVisible(@Nullable Boolean visible) {
        this.visible = visible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Snapshot and reset under the lock, so a setVisible arriving mid-pass sets a new bit for
        // the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean visibleBoolean0 = false;
        java.lang.Boolean visible = this.visible;
        int visibleViewVISIBLEVISIBLEGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // read data binding value
                visibleBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox(visible);
            if((dirtyFlags & 0x3L) != 0) {
                if(visibleBoolean0) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                    // write data binding value to View.VISIBLE or View.GONE
                    visibleViewVISIBLEVISIBLEGONE = ((visibleBoolean0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x3 means both a setVisible call and an invalidateAll reapply the visibility.
        if ((dirtyFlags & 0x3L) != 0) {
                    this.rootLayout.setVisibility(visibleViewVISIBLEVISIBLEGONE);
        }
    }
}
