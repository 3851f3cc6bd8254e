/*
 * Holds the views of a screen with a toolbar container, tabs and a pager, and exposes the pager
 * and tabs through PagerBinding. There are no bindable variables, so the only dirty state is bit
 * 0x1, which invalidateAll sets and executeBindings just clears.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import uy.com.bralezo.app.R;

public class ActivityEpgBinding extends PagerBinding {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 3 of the four-slot bindings array come from these ids; slot 0 is the root
        // container.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolBarContainer, 1);
        sViewsWithIds.put(R.id.tabLayout, 2);
        sViewsWithIds.put(R.id.pager, 3);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;

    public long dirtyFlags = -1L;

    public ActivityEpgBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ActivityEpgBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes pager, tabs and app bar in that order, so the slots are passed as
        // 3, 2, 1 rather than ascending.
        super(bindingComponent, root, 0
            , (ViewPager2) bindings[3]
            , (TabLayout) bindings[2]
            , (AppBarLayout) bindings[1]
        );
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work from construction until the first executeBindings clears the
            // flag.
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
            return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
