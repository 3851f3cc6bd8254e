/*
 * Click listener that treats its stored holder as an ItemViewHolder and, when that holder's
 * channel PreviewHandler is set, asks it to start.
 */
package app.ui.listener;

import android.view.View;

import app.ui.binding.ItemViewHolder;
import app.velvatia.ui.PreviewHandler;

public final class ActionClickListener implements View.OnClickListener {
    public final Holder holder;

    public interface Holder {
    }

    public ActionClickListener(Holder holder, int flags) {
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The cast throws ClassCastException at click time if holder is not an ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        PreviewHandler previewHandler = itemViewHolder.channel;
        // A null channel makes the click do nothing.
        if (previewHandler != null) {
            previewHandler.onStartRequested();
        }
    }
}
