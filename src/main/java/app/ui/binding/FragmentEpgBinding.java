/*
 * Binds an EPG screen whose RelativeLayout root includes the same progress overlay layout twice,
 * one driven by loading and one by refreshing. setLoading and setRefreshing each store a flag and
 * set a dirty bit. executeBindings forwards changed flags to the matching overlay binding and then
 * runs both overlays' own bindings. invalidateAll, hasPendingBindings and setLifecycleOwner are
 * each passed on to both overlays, so the included layouts stay in step with this one.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import app.ui.epg.BaseViewModel;
import uy.com.bralezo.app.R;

public class FragmentEpgBinding extends app.ui.binding.EpgScrollBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Root view 0 includes layout_progress_overlay twice, at slots 1 and 2; the ids below take
        // slots 3 and 4, giving 5 slots in all.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"layout_progress_overlay", "layout_progress_overlay"},
            new int[] {1, 2},
            new int[] {uy.com.bralezo.app.R.layout.layout_progress_overlay,
                uy.com.bralezo.app.R.layout.layout_progress_overlay});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.parentScrollView, 3);
        sViewsWithIds.put(R.id.epgBoardView, 4);
    }
    // views
    @Nullable
    public final app.ui.binding.LoadingBinding loadingOverlay;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @Nullable
    public final app.ui.binding.LoadingBinding refreshOverlay;
    /**
     * Bit 0x1 is loading, 0x2 is refreshing and 0x8 is a full rebind set by invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public FragmentEpgBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentEpgBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (uy.com.hg.epgboard.ui.EpgBoardView) bindings[4]
                , (androidx.core.widget.NestedScrollView) bindings[3]
                );
        this.loadingOverlay = (app.ui.binding.LoadingBinding) bindings[1];
        // Registers the included binding as contained by this one.
        setContainedBinding(this.loadingOverlay);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.refreshOverlay = (app.ui.binding.LoadingBinding) bindings[2];
        setContainedBinding(this.refreshOverlay);
        setRootTag(root);
        // Must come after both overlay fields are assigned, because invalidateAll calls into each
        // overlay.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        loadingOverlay.invalidateAll();
        refreshOverlay.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending changes in either overlay also count, since this binding runs their bindings at
        // the end of executeBindings.
        if (loadingOverlay.hasPendingBindings()) {
            return true;
        }
        if (refreshOverlay.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 7 feeds loading and id 2 feeds refreshing; the Boolean is unboxed into a primitive
        // setter, so a null value throws NullPointerException.
        if (7 == variableId) {
            setLoading((Boolean) variable);
        }
        else if (2 == variableId) {
            setRefreshing((Boolean) variable);
        }
        else if (16 == variableId) {
            // the view model is only type-checked, not kept
            BaseViewModel vm = (BaseViewModel) variable;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        loadingOverlay.setLifecycleOwner(lifecycleOwner);
        refreshOverlay.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean loading = this.loading;
        boolean refreshing = this.refreshing;

        // Mask 0x9 means loading or a full rebind, and 0xa means refreshing or a full rebind. For
        // example, after setRefreshing(true) alone the flags are 0x2, so only
        // refreshOverlay.setLoading(true) runs.
        if ((dirtyFlags & 0x9L) != 0) {
                    // read loading
                                    loadingOverlay.setLoading(loading);
        }
        if ((dirtyFlags & 0xaL) != 0) {
                    // read refreshing
                                    refreshOverlay.setLoading(refreshing);
        }
        // Both overlays are executed on every pass, whether or not a flag changed, so their own
        // pending changes are applied here.
        executeBindingsOn(loadingOverlay);
        executeBindingsOn(refreshOverlay);
    }
}
