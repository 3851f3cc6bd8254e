/*
 * Binds a channel cover item, copying the bindable text into the caption view. setText stores the
 * string and sets dirty bit 0x1, invalidateAll sets 0x2, and executeBindings applies the text when
 * either bit is set, after taking and clearing the flags under the instance lock.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import uy.com.bralezo.app.R;

public class ItemChannelContentBinding extends ChannelCoverBinding {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 2 is the images container; slot 0, the root container, and slot 1, the caption, are
        // not listed here.
        sViewsWithIds.put(R.id.imagesContainer, 2);
        // The image id resolves through uy.com.tordevel.cds.R, a different resource package from the
        // other id.
        sViewsWithIds.put(uy.com.tordevel.cds.R.id.image, 3);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;

    public long dirtyFlags = -1L;

    public ItemChannelContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ItemChannelContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the superclass parameter order: image, container, caption.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[1]
        );
        this.caption.setTag(null);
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
        // Id 14 is the same id setText reports through notifyPropertyChanged; any other id returns
        // false because this binding holds no other variable.
        if (14 == variableId) {
            setText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setText(@Nullable String text) {
        this.text = text;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String text = this.text;

        // Example: after construction the flags are 0x2, so the caption is set once from a null
        // text; a later setText("News") sets 0x1 and the next pass writes "News".
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.caption, text);
        }
    }
}
