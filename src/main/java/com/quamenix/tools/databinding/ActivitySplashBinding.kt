package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R

/**
 * View binding of `res/layout/activity_splash.xml`, hand-written in the form the view-binding plugin generates:
 * one field per view id, [inflate] and [bind].
 */
class ActivitySplashBinding private constructor(
    private val rootView: FrameLayout,
    val loadImg: ImageView,
    val logo: ImageView,
    val openAds: FrameLayout,
    val progressBar: ProgressBar
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySplashBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySplashBinding {
            val root = inflater.inflate(R.layout.activity_splash, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivitySplashBinding {
            val loadImg = find<ImageView>(rootView, R.id.loadImg)
            val logo = find<ImageView>(rootView, R.id.logo)
            val openAds = find<FrameLayout>(rootView, R.id.openAds)
            val progressBar = find<ProgressBar>(rootView, R.id.progressBar)
            return ActivitySplashBinding(rootView as FrameLayout, loadImg, logo, openAds, progressBar)
        }

        /** Like the generated bindings, a layout without a required id fails here with the id's name. */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
