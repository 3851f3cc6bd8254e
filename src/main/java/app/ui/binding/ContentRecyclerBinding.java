/*
 * Abstract binding for a layout with a more button and a RecyclerView, carrying a nullable Boolean
 * visible property whose setter subclasses implement.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ContentRecyclerBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final Button moreButton;
    @NonNull
    public final RecyclerView recycler;
    // variables
    @Bindable
    public Boolean visible;

    public ContentRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button moreButton, RecyclerView recycler, TextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.moreButton = moreButton;
        this.recycler = recycler;
    }
    /**
     * ContentRecyclerBindingImpl stores the value, sets dirty bit 0x1 and requests a rebind.
     */
    public abstract void setVisible(@Nullable Boolean visible);
}
