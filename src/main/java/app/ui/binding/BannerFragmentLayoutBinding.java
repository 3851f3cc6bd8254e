/*
 * Binds a Banner's title and subtitle strings onto two TextViews held by the superclass. The
 * constructor maps the inflated layout into an array, passes its views to the superclass and then
 * marks everything dirty. setItem, or setVariable with id 1, stores the item and sets a dirty bit.
 * executeBindings later copies the strings to the views and clears the bits. mDirtyFlags is the
 * shared state and is always read and written under the object's lock.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;

import app.repository.models.Banner;
import uy.com.bralezo.app.R;

public class BannerFragmentLayoutBinding extends ItemBinding {

    /**
     * Maps three view ids to slots 3 to 5 of the bindings array; slots 0 to 2 are filled by
     * mapBindings without entries here, so the constructor asks for 6 slots.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bannerImage, 3);
        sViewsWithIds.put(R.id.appCompatImageView, 4);
        sViewsWithIds.put(R.id.appCompatImageView2, 5);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Bit 0x1 marks the item as changed and 0x2 asks for a full rebind; the -1 start value is
     * replaced by 0x2 when the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public BannerFragmentLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private BannerFragmentLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[4]
                , (AppCompatImageView) bindings[5]
                , (AppCompatImageView) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                );
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, after every view field is set, so the first pass uses flag 0x2 and writes
        // whatever item is set by then.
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
        // Only id 1 is handled; any other id changes nothing and returns false so the caller knows
        // the variable was not taken.
        if (1 == variableId) {
            setItem((Banner) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable Banner item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Takes a snapshot of the flags and resets them under the lock, so a setItem during the
        // pass sets a fresh bit for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // item
        Banner item = mItem;
        // item.title
        java.lang.String itemTitle = null;
        // item.subtitle
        java.lang.String itemSubtitle = null;

        // Mask 0x3 covers the item bit and the full-rebind bit; for example after setItem alone
        // the flags are 0x1, 0x1 & 0x3 is nonzero, and both TextViews are updated. A null item
        // leaves both strings null.
        if ((dirtyFlags & 0x3L) != 0) {
                // read item
                if (item != null) {
                    // read item.title
                    itemTitle = item.title;
                    // read item.subtitle
                    itemSubtitle = item.subtitle;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemTitle);
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, itemSubtitle);
        }
    }
}
