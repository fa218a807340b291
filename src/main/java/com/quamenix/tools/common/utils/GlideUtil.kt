package com.quamenix.tools.common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Image loading through Glide (options from FjGlideModule). */
object GlideUtil {

    /**
     * Loads [url] into [imageView]. [onLoaded] runs on the main thread once the image is ready;
     * it does not run when the load fails.
     */
    fun loadImage(context: Context, url: String?, imageView: ImageView, onLoaded: (() -> Unit)? = null) {
        val request = Glide.with(context).load(url)
        if (onLoaded == null) {
            request.into(imageView)
            return
        }
        request.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
            ): Boolean = false

            override fun onResourceReady(
                resource: Drawable?, model: Any?, target: Target<Drawable>?,
                dataSource: DataSource?, isFirstResource: Boolean
            ): Boolean {
                onLoaded()
                // false lets Glide set the image on the view as usual.
                return false
            }
        }).into(imageView)
    }

    /** Full-screen splash art: cropped to fill the view, original kept in the disk cache. */
    fun loadSplashImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .centerCrop()
            .into(imageView)
    }

    /** Plays an animated GIF drawable resource in [imageView]. */
    fun loadGif(context: Context, @DrawableRes resId: Int, imageView: ImageView) {
        Glide.with(context).asGif().load(resId).into(imageView)
    }
}
