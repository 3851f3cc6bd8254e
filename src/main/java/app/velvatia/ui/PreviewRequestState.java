/*
 * Events describing the schedule list: LoadingState, kept as one shared instance, marks a load in
 * progress, and EpgsLoaded carries the loaded programmes.
 */
package app.velvatia.ui;

import java.util.List;

import app.repository.models.EpgContent;
import app.ui.base.IStateEvent;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class PreviewRequestState implements IStateEvent {
    
    public static final class EpgsLoaded extends app.velvatia.ui.PreviewRequestState {
        /**
         * An empty list is valid, and PreviewStateObserver shows it as the empty state.
         */
        public final List<EpgContent> epgs;
        
        public EpgsLoaded(@org.jetbrains.annotations.NotNull()
        List<EpgContent> epgs) {
            super(null);
            this.epgs = epgs;
        }
    }
    
    public static final class LoadingState extends app.velvatia.ui.PreviewRequestState {
        public static final app.velvatia.ui.PreviewRequestState.LoadingState instance = new LoadingState();
        
        public LoadingState() {
            super(null);
        }
    }
    
    /**
     * The marker argument is not used; both subclasses pass null.
     */
    public PreviewRequestState(DefaultConstructorMarker marker) {
    }
}
