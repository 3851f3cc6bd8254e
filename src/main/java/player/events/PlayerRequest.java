/*
 * Defines the state events the player publishes through IStateEvent. Each subclass wraps one piece
 * of data: a loading flag, a setup result, content to play, or a trace-complete flag. An observer
 * can branch on the concrete class.
 */
package player.events;

import app.dto.Result;

import app.repository.models.Content;
import app.repository.models.ContentSetup;

import app.ui.base.IStateEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PlayerRequest implements IStateEvent {

    public PlayerRequest(DefaultConstructorMarker marker){}

    public static final class LoadingPlaybackRequest extends PlayerRequest {
        // The loading flag is not kept; the mask tells which arguments took their default value
        public LoadingPlaybackRequest(boolean loading, int defaultsMask){
            super(null);
            int loadingDefaulted = defaultsMask & 1;
        }
    }

    public static final class SetupRequest extends PlayerRequest {
        public final Result<ContentSetup> setup;

        public SetupRequest(Result<ContentSetup> setup){
            super(null);
            // A null setup fails here, so the setup field is non-null in every built instance.
            Intrinsics.checkNotNullParameter(setup, "setup");
            this.setup = setup;
        }
    }

    public static final class Play extends PlayerRequest {
        public final Content content;

        public Play(Content content){
            super(null);
            this.content = content;
        }
    }

    /**
     * PlayerStateObserver copies complete into PlayerActivity.playerAttached, and that flag
     * decides when the current fragment reloads its setup.
     */
    public static final class TraceCompleteRequest extends PlayerRequest {
        public final boolean complete;

        public TraceCompleteRequest(boolean complete){
            super(null);
            this.complete = complete;
        }
    }

}
