/*
 * Turns any click on the view it is attached to into a call to the handler's onStartRequested,
 * whichever view was clicked.
 */
package app.velvatia.ui;

import android.view.View;

/** Forwards clicks to the preview handler. */
public final class HandlerClickListener implements View.OnClickListener {
    public final PreviewHandler handler;

    @Override
    public final void onClick(final View view) {
        handler.onStartRequested();
    }

    public HandlerClickListener(PreviewHandler handler) {
        this.handler = handler;
    }
}
