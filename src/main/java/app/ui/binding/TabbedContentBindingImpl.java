/*
 * Generated binding for the home layout. It shows or hides the progress bar from a nullable
 * loading flag and drives the included channel list binding. Setters mark bit 0x1, and
 * invalidateAll marks 0x2 and also invalidates the child. hasPendingBindings, the lifecycle owner
 * and executeBindings are forwarded to the child too. As a result, the home binding never reports
 * idle while the list still has work.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import uy.com.bralezo.app.R;
import uy.com.bralezo.app.databinding.ActivityHomeBinding;

/**
 * Binds loading to the progress bar's visibility; the channel row is the included content_recycler.
 */
public class TabbedContentBindingImpl extends ActivityHomeBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots. The root (slot 0) includes content_recycler at slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
            new String[] {"content_recycler"},
            new int[] {1},
            new int[] {R.layout.content_recycler});
        // Toolbar, pager and tabs are found by id into slots 3 to 5. The progress bar at slot 2
        // has no entry here, so it is reached through the layout's binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.viewPager, 4);
        sViewsWithIds.put(R.id.tabLayout, 5);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    /**
     * Stays -1 until the constructor's invalidateAll sets 0x2.
     */
    public long mDirtyFlags = -1L;

    public TabbedContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TabbedContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not slot order: list 1,
        // progress 2, tabs 5, toolbar 3, pager 4.
        super(bindingComponent, root, 0
                , (ContentRecyclerBinding) bindings[1]
                , (ProgressBar) bindings[2]
                , (TabLayout) bindings[5]
                , (Toolbar) bindings[3]
                , (ViewPager2) bindings[4]
                );
        // Hooks the included list binding to this one, so its rebinds run in this binding's
        // passes.
        setContainedBinding(this.listChannel);
        this.progress.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves bit 0x2 set, so the first pass applies the loading value and also runs the list
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // A full refresh also invalidates the list binding.
        listChannel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Idle only when neither this binding nor the list binding has anything pending.
        if (listChannel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            // The value is cast to Boolean, so null is accepted. executeBindings then shows null
            // as hidden.
            setLoading((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoading(@Nullable Boolean loading) {
        this.loading = loading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 7 hear of the change before the rebind is requested.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The list binding gets the same lifecycle owner.
        listChannel.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags together under the lock leaves the bit of any
            // concurrent setter for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean loading = this.loading;
        int loadingViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // safeUnbox turns null into false. For example, loading null or false gives GONE,
                // and true gives VISIBLE.
                loadingViewVISIBLEViewGONE = ((androidx.databinding.ViewDataBinding.safeUnbox(loading)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
                    this.progress.setVisibility(loadingViewVISIBLEViewGONE);
        }
        // The list binding's pending work runs at the end of every pass, even when neither bit was
        // set.
        executeBindingsOn(listChannel);
    }
}
