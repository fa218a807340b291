/*
 * Binds the main screen under a FrameLayout root. Its views are a ViewPager named bannerContainer,
 * three tab TextViews, a fragmentContainer and a nativeAdView FrameLayout, a row of entry
 * TextViews from search to feedback, and an AppLottieView. inflate creates the tree, and bind
 * looks each of the fifteen ids up with findViewById, typed by the constructor parameter it fills.
 * The instance keeps those views for the life of that tree.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.quamenix.tools.R
import com.quamenix.tools.ui.view.AppLottieView

/**
 * View binding for `R.layout.activity_main`, written as the Android build would generate it.
 */
class ActivityMainBinding private constructor(
    private val rootView: FrameLayout,
    val bannerContainer: ViewPager,
    val tabPopularity: TextView,
    val tabIntimacy: TextView,
    val tabHarem: TextView,
    val fragmentContainer: FrameLayout,
    val nativeAdView: FrameLayout,
    val search: TextView,
    val adventure: TextView,
    val ranking: TextView,
    val currency: TextView,
    val backpack: TextView,
    val orderList: TextView,
    val genderSelect: TextView,
    val feedback: TextView,
    val lottieView: AppLottieView
) : ViewBinding {
    /**
     * Returns the root as a FrameLayout, the type this screen's layout has at the top, unlike the
     * LinearLayout roots of the other screens.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityMainBinding {
            // Inflates without attaching, so parent, if given, only provides layout params for the
            // root.
            val root = inflater.inflate(R.layout.activity_main, parent, false)
            // With parent null, the add is skipped and the detached root is returned.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityMainBinding {
            // Arguments follow the constructor's order. bannerContainer must resolve to a
            // ViewPager from androidx.viewpager, and lottieView to an AppLottieView or a subclass.
            return ActivityMainBinding(
                rootView as FrameLayout,
                rootView.findViewById(R.id.bannerContainer),
                rootView.findViewById(R.id.tabPopularity),
                rootView.findViewById(R.id.tabIntimacy),
                rootView.findViewById(R.id.tabHarem),
                rootView.findViewById(R.id.fragmentContainer),
                rootView.findViewById(R.id.nativeAdView),
                rootView.findViewById(R.id.search),
                rootView.findViewById(R.id.adventure),
                rootView.findViewById(R.id.ranking),
                rootView.findViewById(R.id.currency),
                rootView.findViewById(R.id.backpack),
                rootView.findViewById(R.id.orderList),
                rootView.findViewById(R.id.genderSelect),
                rootView.findViewById(R.id.feedback),
                rootView.findViewById(R.id.lottieView)
            )
        }
    }
}
