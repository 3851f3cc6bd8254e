/*
 * Wraps two Glide requests. One loads straight into an ImageView; the other draws into any view's
 * background through a CustomViewTarget, since a plain View has no image to load into.
 */
package app.util

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads the screens' remote images through Glide.
 */
object ImageLoader {

    /** Loads [url] into [imageView] with corners rounded by [radius] pixels. */
    fun loadImage(url: String?, imageView: ImageView, radius: Int) {
        // Glide.with ties the request to the context's lifecycle. Loading into the view cancels
        // any earlier request for it, so a recycled list item does not show a stale image.
        Glide.with(imageView.context).load(url).transform(RoundedCorners(radius)).into(imageView)
    }

    /** Loads [url] as the background of [view], dimmed when [dim] so text on it stays readable. */
    fun loadBackground(url: String?, view: View, dim: Boolean) {
        Glide.with(view.context).load(url).centerCrop().into(object : CustomViewTarget<View, Drawable>(view) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // mutate() gives this drawable its own state, so the filter does not tint other
                // drawables that share it. Black at alpha 160 of 255 with SRC_ATOP darkens only
                // the image's own pixels, by about 63%.
                if (dim) resource.mutate().setColorFilter(Color.argb(160, 0, 0, 0), PorterDuff.Mode.SRC_ATOP)
                view.background = resource
            }

            // A failed load leaves whatever background the view already had.
            override fun onLoadFailed(errorDrawable: Drawable?) {}

            override fun onResourceCleared(placeholder: Drawable?) {
                view.background = placeholder
            }
        })
    }
}
