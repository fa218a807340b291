/*
 * Binds the plain page layout's back, title and content texts under a LinearLayout root. inflate
 * hands the inflated root to bind, which reads the three ids with plain findViewById rather than
 * through a checking helper.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R

/**
 * View binding for `R.layout.activity_plain`, written as the Android build would generate it.
 */
class ActivityPlainBinding private constructor(
    private val rootView: LinearLayout,
    val back: TextView,
    val title: TextView,
    val content: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPlainBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityPlainBinding {
            // The parent only informs layout params; adding the view to it happens separately when
            // attachToParent is true.
            val root = inflater.inflate(R.layout.activity_plain, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityPlainBinding {
            // Each findViewById call takes its view type from the constructor parameter it fills,
            // so the argument order is what ties each id to its field.
            return ActivityPlainBinding(
                rootView as LinearLayout,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.content)
            )
        }
    }
}
