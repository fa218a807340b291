/*
 * Binds the splash-ad layout, whose root is itself the one exposed FrameLayout. bind looks up no
 * ids, so its only way to fail is a root that is not a FrameLayout.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R

/**
 * View binding of `res/layout/activity_splash_ads.xml`, hand-written in the form the view-binding plugin generates:
 * one field per view id, [inflate] and [bind].
 */
class ActivitySplashAdsBinding private constructor(
    private val rootView: FrameLayout,
    val frameLayout: FrameLayout
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySplashAdsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySplashAdsBinding {
            // Inflates against parent for layout params and attaches the view only on request.
            val root = inflater.inflate(R.layout.activity_splash_ads, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivitySplashAdsBinding {
            // The cast makes frameLayout and the root the same object, so getRoot and frameLayout
            // return one view.
            val frameLayout = rootView as FrameLayout
            return ActivitySplashAdsBinding(rootView, frameLayout)
        }
    }
}
