/*
 * Binds the search layout's back and title texts and a FrameLayout container under a LinearLayout
 * root. Both inflate overloads finish in bind, which reads the three ids with plain findViewById.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R

/**
 * View binding for `R.layout.activity_search`, written as the Android build would generate it.
 */
class ActivitySearchBinding private constructor(
    private val rootView: LinearLayout,
    val back: TextView,
    val title: TextView,
    val fragmentContainer: FrameLayout
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Callable from Java as ActivitySearchBinding.inflate. It inflates with no parent and
         * attaches nothing.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySearchBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySearchBinding {
            // parent is given for layout params only. The view is added afterwards only when
            // attachToParent is true and parent is non-null.
            val root = inflater.inflate(R.layout.activity_search, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivitySearchBinding {
            return ActivitySearchBinding(
                rootView as LinearLayout,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.fragmentContainer)
            )
        }
    }
}
