/*
 * Generated binding for the player layout, which has no variables of its own and nests the app bar
 * binding. Invalidating, checking for pending work, setting the lifecycle owner and executing
 * bindings are all forwarded to that child. The parent therefore never reports idle while the
 * child still has work. Its own dirty bit 0x1 only marks that a pass is due.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import uy.com.bralezo.app.R;
import uy.com.bralezo.app.databinding.ActivityPlayerBinding;

/**
 * No variables; the included app bar is bound along with this layout.
 */
public class PagerLayoutBindingImpl extends ActivityPlayerBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots. The root (slot 0) includes layout_appbar_toolbar at slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
            new String[] {"layout_appbar_toolbar"},
            new int[] {1},
            new int[] {R.layout.layout_appbar_toolbar});
        // The view pager is found by id into slot 2. The root FrameLayout at slot 0 also serves as
        // playerContainer.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.viewPager, 2);
    }
    /**
     * Stays -1 until the constructor's invalidateAll narrows it to 0x1.
     */
    public long mDirtyFlags = -1L;

    public PagerLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PagerLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order: app bar slot 1, container slot
        // 0, pager slot 2.
        super(bindingComponent, root, 0
                , (LayoutAppbarToolbarBinding) bindings[1]
                , (FrameLayout) bindings[0]
                , (ViewPager2) bindings[2]
                );
        // Makes the app bar binding send its rebind requests to this binding, which then runs them
        // in its own pass.
        setContainedBinding(this.appBarContainer);
        this.playerContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The child is invalidated too, so a full refresh also rebinds the app bar.
        appBarContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Idle only when neither this binding nor the included app bar has anything pending.
        if (appBarContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner as this one.
        appBarContainer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the app bar's pending bindings in this pass, after this binding's own flags are
        // cleared.
        executeBindingsOn(appBarContainer);
    }
}
