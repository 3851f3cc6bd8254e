/*
 * Callback that receives the publicId of a clicked banner's content.
 */
package app.ui.home;

public abstract interface IBannerHandler {
    
    public abstract void onBannerClick(String publicId);
}
