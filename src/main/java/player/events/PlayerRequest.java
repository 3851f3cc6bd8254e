package player.events;

import com.example.streaming.app.dto.Result;

import com.example.streaming.app.repository.models.ContentSetup;

import app.ui.base.IStateEvent;

import kotlin.Metadata;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(
        mv = {1, 6, 0},
        d1 = {"\u0000\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\b6\u0018\u00002\u00020\u0001:\u0003\u0003\u0004\u0005B\u0007\b\u0004\u00a2\u0006\u0002\u0010\u0002\u0082\u0001\u0003\u0006\u0007\b\u00a8\u0006\t"},
        d2 = {"Luy/com/bralezo/app/ui/player/PlayerRequestData;", "Luy/com/bralezo/app/ui/base/IStateEvent;", "()V", "LoadingPlaybackUrl", "OnTraceComplete", "Setup", "Luy/com/bralezo/app/ui/player/PlayerRequestData$OnTraceComplete;", "Luy/com/bralezo/app/ui/player/PlayerRequestData$LoadingPlaybackUrl;", "Luy/com/bralezo/app/ui/player/PlayerRequestData$Setup;", "app_prodRelease"},
        xi = 48
)
public abstract class PlayerRequest implements IStateEvent {

    public PlayerRequest(DefaultConstructorMarker marker){}

    @Metadata(
            mv = {1, 6, 0},
            d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u000f\u0012\b\b\u0002\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007"},
            d2 = {"Luy/com/bralezo/app/ui/player/PlayerRequestData$LoadingPlaybackUrl;", "Luy/com/bralezo/app/ui/player/PlayerRequestData;", "loading", "", "(Z)V", "getLoading", "()Z", "app_prodRelease"},
            xi = 48
    )
    public static final class LoadingPlaybackRequest extends PlayerRequest {
        // The loading flag is not kept; the mask tells which arguments took their default value
        public LoadingPlaybackRequest(boolean loading, int defaultsMask){
            super(null);
            int loadingDefaulted = defaultsMask & 1;
        }
    }

    @Metadata(
            mv = {1, 6, 0},
            d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u0013\u0012\f\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003\u00a2\u0006\u0002\u0010\u0005R\u0017\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\b"},
            d2 = {"Luy/com/bralezo/app/ui/player/PlayerRequestData$Setup;", "Luy/com/bralezo/app/ui/player/PlayerRequestData;", "setup", "Luy/com/bralezo/app/dto/Result;", "Luy/com/bralezo/app/repository/models/ContentSetup;", "(Luy/com/bralezo/app/dto/Result;)V", "getSetup", "()Luy/com/bralezo/app/dto/Result;", "app_prodRelease"},
            xi = 48
    )
    public static final class SetupRequest extends PlayerRequest {
        public final Result<ContentSetup> setup;

        public SetupRequest(Result<ContentSetup> setup){
            super(null);
            Intrinsics.checkNotNullParameter(setup, "setup");
            this.setup = setup;
        }
    }

    @Metadata(
            mv = {1, 6, 0},
            d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007"},
            d2 = {"Luy/com/bralezo/app/ui/player/PlayerRequestData$OnTraceComplete;", "Luy/com/bralezo/app/ui/player/PlayerRequestData;", "complete", "", "(Z)V", "getComplete", "()Z", "app_prodRelease"},
            xi = 48
    )
    public static final class TraceCompleteRequest extends PlayerRequest {
        public final boolean complete;

        public TraceCompleteRequest(boolean complete){
            super(null);
            this.complete = complete;
        }
    }

}
