/*
 * Callback that receives the publicId of a clicked channel. ChannelClickListener calls it.
 */
package app.ui.home;

public abstract interface IChannelHandler {
    
    public abstract void onChannelClick(String publicId);
}
