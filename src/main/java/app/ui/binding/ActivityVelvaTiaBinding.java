/*
 * Drives a channel list screen: three bindable booleans decide whether the loading indicator, the
 * empty message and the channel list are shown, and an included player controls layout is bound
 * alongside. Each setter sets its own dirty bit (loading 0x2, empty 0x4, listVisible 0x8),
 * invalidateAll sets 0x10, and executeBindings computes visibilities only for views whose inputs
 * changed. The included binding is invalidated, checked for pending work, given the lifecycle
 * owner and executed together with this one, so callers only handle the outer binding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import uy.com.bralezo.app.R;

public class ActivityVelvaTiaBinding extends VelvaTiaBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Twelve slots in all; the include sits inside the view at slot 1, the left container, and
        // its binding is placed in slot 6.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(1,
            new String[] {"layout_cover_channel"},
            new int[] {6},
            new int[] {R.layout.layout_cover_channel});
        // Slots 4, 5 and 7 to 11 come from ids; slots 0 to 3 (container, left and right
        // containers, channel list) are not listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loadingProgress, 4);
        sViewsWithIds.put(R.id.msg_empty_list, 5);
        sViewsWithIds.put(R.id.main_container, 7);
        sViewsWithIds.put(R.id.appBarLayout, 8);
        sViewsWithIds.put(R.id.ctlLayout, 9);
        sViewsWithIds.put(com.bitmovin.player.R.id.toolbar, 10);
        sViewsWithIds.put(R.id.epgTabs, 11);
    }

    @NonNull
    public final android.widget.RelativeLayout leftContainer;
    @NonNull
    public final android.widget.RelativeLayout rightContainer;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;

    public long dirtyFlags = -1L;

    public ActivityVelvaTiaBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ActivityVelvaTiaBinding(androidx.databinding.DataBindingComponent bindingComponent, View root
            , Object[] bindings
    ) {
        // One local field is reserved for the included player controls binding, matching local
        // field id 0 handled in onFieldChange.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[8]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[9]
            , (com.google.android.material.tabs.TabLayout) bindings[11]
            , (PlayerControlsBinding) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (View) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[7]
            , (View) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[10]
        );
        this.channelList.setTag(null);
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.leftContainer = (android.widget.RelativeLayout) bindings[1];
        this.leftContainer.setTag(null);
        this.rightContainer = (android.widget.RelativeLayout) bindings[2];
        this.rightContainer.setTag(null);
        setContainedBinding(this.playerControls);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // local field 0 is the included player controls binding
        boolean changed = false;
        if (localFieldId != 0) {
            return false;
        }
        // Only field id 0 of the included binding marks this binding dirty; any other field id
        // returns false and schedules nothing here.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is part of every mask tested in executeBindings (0x12, 0x16, 0x18), so a full
            // invalidation refreshes all three views.
            dirtyFlags = 0x10L;
        }
        // Also invalidates the included binding, which keeps its own dirty flags, so a full
        // invalidation reaches the player controls as well.
        playerControls.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, since executeBindings
        // flushes it at the end.
        if (playerControls.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding observes the same lifecycle as the outer one.
        playerControls.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            // These are unboxing casts: a null or non-Boolean value throws rather than being
            // ignored.
            setLoading((boolean) variable);
        }
        else if (3 == variableId) {
            setEmpty((boolean) variable);
        }
        else if (9 == variableId) {
            setListVisible((boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setListVisible(boolean listVisible) {
        this.listVisible = listVisible;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setEmpty(boolean empty) {
        this.empty = empty;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Fields are read after the flags are taken, so a value set during this pass is applied
        // now and is also flagged again for the next pass.
        boolean loading = this.loading;
        boolean empty = this.empty;
        boolean listVisible = this.listVisible;
        int loadingLoadingprogressVISIBLEGONE = 0;
        int loadingEmptyMessageVISIBLEGONE = 0;
        int listVisibleRecyclerviewVISIBLEGONE = 0;
        boolean javaLangObjectNullEmpty1 = false;

        // Mask 0x12 means loading changed or a full invalidation happened; loading true gives
        // VISIBLE and false gives GONE.
        if ((dirtyFlags & 0x12L) != 0) {
            if ((dirtyFlags & 0x12L) != 0) {
                if(loading) {
                        dirtyFlags |= 0x100L;
                } else {
                        dirtyFlags |= 0x80L;
                }
            }


            loadingLoadingprogressVISIBLEGONE = ((loading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x16 is tested because the empty message depends on both empty and loading; bit
        // 0x400 is set here only when empty is true, and it gates the next block.
        if ((dirtyFlags & 0x16L) != 0) {
            if ((dirtyFlags & 0x16L) != 0) {
                if((empty) != false) {
                        dirtyFlags |= 0x400L;
                } else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            if ((dirtyFlags & 0x18L) != 0) {
                    if(listVisible) {
                            dirtyFlags |= 0x40L;
                    } else {
                            dirtyFlags |= 0x20L;
                    }
            }


            listVisibleRecyclerviewVISIBLEGONE = ((listVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // the empty message is shown only when the list is empty and nothing is loading
        if ((dirtyFlags & 0x400L) != 0) {
            if ((dirtyFlags & 0x12L) != 0) {
                if(loading) {
                        dirtyFlags |= 0x100L;
                } else {
                        dirtyFlags |= 0x80L;
                }
            }

            // Example: empty true and loading false gives true here and VISIBLE below; empty true
            // and loading true gives false and GONE.
            javaLangObjectNullEmpty1 = (!loading);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // When empty is false the 0x400 block was skipped, and this forces the result to false
            // anyway, so the message is GONE whatever loading is.
            if (!empty) {
                javaLangObjectNullEmpty1 = false;
            }
            if ((dirtyFlags & 0x16L) != 0) {
                if((javaLangObjectNullEmpty1) != false) {
                        dirtyFlags |= 0x1000L;
                } else {
                        dirtyFlags |= 0x800L;
                }
            }
            loadingEmptyMessageVISIBLEGONE = ((javaLangObjectNullEmpty1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Views are updated only after every visibility is computed, each under the same mask used
        // to compute it, so untouched views keep their current visibility.
        if ((dirtyFlags & 0x18L) != 0) {

            this.channelList.setVisibility(listVisibleRecyclerviewVISIBLEGONE);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.loadingProgress.setVisibility(loadingLoadingprogressVISIBLEGONE);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            this.emptyMessage.setVisibility(loadingEmptyMessageVISIBLEGONE);
        }
        // Runs the included binding's pending bindings in the same pass.
        executeBindingsOn(playerControls);
    }
}
