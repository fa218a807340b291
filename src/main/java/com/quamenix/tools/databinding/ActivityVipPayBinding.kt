/*
 * Binds the VIP payment layout's back, title, price and pay texts under a LinearLayout root. Every
 * inflate call passes through bind, which looks up the four ids directly with findViewById.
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
 * View binding for `R.layout.activity_vip_pay`, written as the Android build would generate it.
 */
class ActivityVipPayBinding private constructor(
    private val rootView: LinearLayout,
    val back: TextView,
    val title: TextView,
    val price: TextView,
    val pay: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityVipPayBinding = inflate(inflater, null, false)

        /**
         * parent supplies layout params, while attachToParent alone decides whether the view is
         * added to it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityVipPayBinding {
            val root = inflater.inflate(R.layout.activity_vip_pay, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityVipPayBinding {
            // All four fields are TextViews, so only the argument order ties each id to its field.
            return ActivityVipPayBinding(
                rootView as LinearLayout,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.price),
                rootView.findViewById(R.id.pay)
            )
        }
    }
}
