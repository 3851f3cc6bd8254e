/*
 * Builds ErrorEvents and WarningEvents and dispatches them on the event bus to OnErrorListener and
 * OnWarningListener. Every path that lacks a message uses getErrorMessage. The prefix "Warning" or
 * "Error" follows the same 5000 threshold as report.
 */
package com.bitmovin.player.service.deficiency;

import android.content.Context;
import android.text.TextUtils;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnWarningListener;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.core.event.EventBus;

public class SessionManager2 extends BasePlayer2 implements DeficiencyService {
    private final Context context;
    private final EventBus eventBus;

    public SessionManager2(Context context, EventBus eventBus) {
        this.context = context;
        this.eventBus = eventBus;
    }

    @Override
    public void emitError(int code, String message, String[] args) {
        // An explicit message wins; otherwise the text is built from the code and args.
        ErrorEvent event = new ErrorEvent(code, message != null ? message : getErrorMessage(code, args));
        eventBus.dispatchEvent(OnErrorListener.class, event);
    }

    @Override
    public void emitWarning(WarningEvent warning) {
        eventBus.dispatchEvent(OnWarningListener.class, warning);
    }

    @Override
    public void report(int code, String[] args) {
        // For example, report(5001, {"x"}) sends a WarningEvent "Warning 5001: x", while
        // report(1000, null) sends an ErrorEvent "Error 1000".
        if (code >= 5000) {
            emitWarning(new WarningEvent(code, getErrorMessage(code, args)));
        } else {
            emitError(code, null, args);
        }
    }

    @Override
    public void onError(int code, Throwable throwable) {
        // Uses the throwable's message. A null throwable or a null message falls back to the built
        // text, without args.
        onError(code, throwable, throwable != null ? throwable.getMessage() : null);
    }

    @Override
    public void onError(int code, Throwable throwable, String message) {
        ErrorEvent event = new ErrorEvent(code, message != null ? message : getErrorMessage(code), throwable);
        eventBus.dispatchEvent(OnErrorListener.class, event);
    }

    @Override
    public String getErrorMessage(int code, String... args) {
        String message = (code >= 5000 ? "Warning " : "Error ") + code;
        // With null or empty args the result is just the prefix and code. For example, code 3006
        // with args {"a", "b"} gives "Error 3006: a, b".
        return args == null || args.length == 0 ? message : message + ": " + TextUtils.join(", ", args);
    }
}
