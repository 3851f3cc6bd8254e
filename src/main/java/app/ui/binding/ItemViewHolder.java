/*
 * Binds a player control row: a play button, progress bar, status text, cover image, title and
 * description. Four bindable setters each set one dirty bit (channel 0x1, playVisible 0x2,
 * statusVisible 0x4, loading 0x8), and invalidateAll sets 0x10. executeBindings turns the booleans
 * into visibilities for the button, progress bar and status text, and attaches the click listener
 * on a full invalidation. The instance itself is passed as holder to the ActionClickListener built
 * in the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.ui.listener.ActionClickListener;
import app.velvatia.ui.PreviewHandler;

import uy.com.bralezo.app.R;

public class ItemViewHolder extends PlayerControlsBinding  implements ActionClickListener.Holder {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 4 to 6 (cover, title, description) come from ids; slots 0 to 3 (container, play
        // button, progress, status text) are not listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.channel_cover_image, 4);
        sViewsWithIds.put(R.id.channel_title, 5);
        sViewsWithIds.put(R.id.txtDescription, 6);
    }

    // listeners
    @Nullable
    public final android.view.View.OnClickListener leftPlayPauseButtonandroidViewViewOnClickListener;

    public long dirtyFlags = -1L;

    public ItemViewHolder(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    /**
     * Seven slots; the superclass receives them in its own parameter order, so slot 0 arrives as
     * the container argument.
     */
    private ItemViewHolder(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageButton) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
        );
        this.playButton.setTag(null);
        this.container.setTag(null);
        this.progress.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        // listeners
        this.leftPlayPauseButtonandroidViewViewOnClickListener = new ActionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x10L;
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

    /**
     * The three boolean ids use unboxing casts that throw on null or a non-Boolean value; the
     * PreviewHandler cast accepts null.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setChannel((PreviewHandler) variable);
        }
        else if (12 == variableId) {
            setPlayVisible((boolean) variable);
        }
        else if (8 == variableId) {
            setStatusVisible((boolean) variable);
        }
        else if (5 == variableId) {
            setLoading((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setChannel(@Nullable PreviewHandler channel) {
        this.channel = channel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setPlayVisible(boolean playVisible) {
        this.playVisible = playVisible;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setStatusVisible(boolean statusVisible) {
        this.statusVisible = statusVisible;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean playVisible = this.playVisible;
        boolean statusVisible = this.statusVisible;
        int playVisibleStatusTextVISIBLEGONE = 0;
        boolean loading = this.loading;
        int progressVISIBLEINVISIBLE = 0;
        int javaLangObjectNullEmptyVISIBLEGONE = 0;

        // Mask 0x12 means playVisible changed or a full invalidation happened; the button uses
        // INVISIBLE rather than GONE, so it keeps its layout space when hidden.
        if ((dirtyFlags & 0x12L) != 0) {
            if ((dirtyFlags & 0x12L) != 0) {
                if(playVisible) {
                        dirtyFlags |= 0x400L;
                } else {
                        dirtyFlags |= 0x200L;
                }
            }
            playVisibleStatusTextVISIBLEGONE = ((playVisible) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        if ((dirtyFlags & 0x14L) != 0) {
            if ((dirtyFlags & 0x14L) != 0) {
                if((statusVisible) != false) {
                        dirtyFlags |= 0x40L;
                } else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        // The progress bar also switches between VISIBLE and INVISIBLE, keeping its space in the
        // layout.
        if ((dirtyFlags & 0x18L) != 0) {
            if ((dirtyFlags & 0x18L) != 0) {
                if((loading) != false) {
                        dirtyFlags |= 0x100L;
                } else {
                        dirtyFlags |= 0x80L;
                }
            }
            progressVISIBLEINVISIBLE = ((loading) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // Unlike the button and progress bar, the status text uses GONE, so hiding it frees its
        // space.
        if ((dirtyFlags & 0x14L) != 0) {
            javaLangObjectNullEmptyVISIBLEGONE = ((statusVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.playButton.setVisibility(playVisibleStatusTextVISIBLEGONE);
        }
        // Only a full invalidation attaches the listener; the setters never set 0x10, so this runs
        // on the first pass after construction and after any later invalidateAll.
        if ((dirtyFlags & 0x10L) != 0) {

            this.playButton.setOnClickListener(this.leftPlayPauseButtonandroidViewViewOnClickListener);
        }
        // Example: setLoading(true) alone leaves the flags at 0x8, so only this block runs and the
        // progress bar becomes VISIBLE while the button and status text keep their state.
        if ((dirtyFlags & 0x18L) != 0) {

            this.progress.setVisibility(progressVISIBLEINVISIBLE);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.statusText.setVisibility(javaLangObjectNullEmptyVISIBLEGONE);
        }

    }
}
