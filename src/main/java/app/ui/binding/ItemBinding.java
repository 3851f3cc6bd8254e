/*
 * Abstract base for the generated banner-item implementation. Its constructor only stores the five
 * views it receives. Setting the banner is left to the subclass through setItem.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;

import app.repository.models.Banner;

/**
 * Banner item binding: the banner image, two decoration images, the title and the subtitle, with
 * the bindable banner shown in the two text views.
 */
public abstract class ItemBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final AppCompatImageView appCompatImageView;
    @NonNull
    public final AppCompatImageView appCompatImageView2;
    @NonNull
    public final AppCompatImageView bannerImage;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    // variables
    @Bindable
    public Banner mItem;

    /**
     * The views arrive already located by the subclass. _localFieldCount tells the base class how
     * many observable fields it tracks.
     */
    public ItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2
            , AppCompatImageView bannerImage, TextView title, TextView subtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appCompatImageView = appCompatImageView;
        this.appCompatImageView2 = appCompatImageView2;
        this.bannerImage = bannerImage;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Implemented by the subclass. The annotation allows null.
     */
    public abstract void setItem(@Nullable Banner item);
}
