/*
 * Defines the closed set of state events for the EPG and channel screens. Each nested subclass
 * carries its own payload in public final fields. Observers such as HomeStateObserver receive them
 * as IStateEvent and choose a branch with instanceof, so a new subclass needs a matching branch
 * wherever it must be handled.
 */
package app.ui.epg;

import app.ui.base.IStateEvent;

import java.util.List;

import app.repository.models.ChannelContent;
import app.repository.models.Content;
import uy.com.hg.epgboard.model.EpgLine;

public abstract class EpgRequestData implements IStateEvent {
    
    /**
     * Private, so only the nested classes here can extend this type, and the set of events stays
     * closed.
     */
    private EpgRequestData() {
        super();
    }
    
    public static final class EpgData extends EpgRequestData {
        public final List<EpgLine> epg;
        
        public EpgData(List<EpgLine> epg) {
            super();
            this.epg = epg;
        }
    }
    
    public static final class Loading extends EpgRequestData {
        public final boolean loading;
        
        /**
         * Example: Loading(false, 1) gives loading true, while Loading(false, 0) gives false. Only
         * the lowest bit of the mask is read.
         */
        public Loading(boolean loading, int defaultMask) {
            super();
            // Bit 0 of the mask selects the default value instead of the argument.
            this.loading = (defaultMask & 1) != 0 ? true : loading;
        }
        
        /**
         * Same result as passing a mask with bit 0 set: loading is true.
         */
        public Loading() {
            super();
            loading = true;
        }
    }
    
    public static final class Error extends EpgRequestData {
        
        public Error(String message) {
            super();
        }
        
        public Error(String message, int defaultMask) {
            super();
        }
    }
    
    public static final class ChannelLoading extends EpgRequestData {
        
        public ChannelLoading(boolean loading, int defaultMask) {
            super();
        }
    }
    
    public static final class OnChannelData extends EpgRequestData {
        public final Content channel;
        
        public OnChannelData(Content channel) {
            super();
            this.channel = channel;
        }
    }
    
    public static final class OnChannelsData extends EpgRequestData {
        public final List<ChannelContent> channels;
        
        public OnChannelsData(List<ChannelContent> channels) {
            super();
            this.channels = channels;
        }
    }
}
