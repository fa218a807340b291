/*
 * Holds the currency screen's views (back, title, balance, packages, buy, details, all TextViews)
 * under a LinearLayout root. inflate creates the tree and bind wraps it, each findViewById taking
 * its type from the constructor parameter it fills.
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
 * View binding for `R.layout.activity_currency`, written as the Android build would generate it.
 */
class ActivityCurrencyBinding private constructor(
    private val rootView: LinearLayout,
    val back: TextView,
    val title: TextView,
    val balance: TextView,
    val packages: TextView,
    val buy: TextView,
    val details: TextView
) : ViewBinding {
    /**
     * Hands back the LinearLayout that bind cast and stored.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCurrencyBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityCurrencyBinding {
            // Inflates unattached, using parent only to build layout params; the following line
            // adds the root when attachToParent is true and parent is not null.
            val root = inflater.inflate(R.layout.activity_currency, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityCurrencyBinding {
            // The root must be a LinearLayout or the cast throws. The lookups must stay in
            // parameter order for each one to get the right inferred type.
            return ActivityCurrencyBinding(
                rootView as LinearLayout,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.balance),
                rootView.findViewById(R.id.packages),
                rootView.findViewById(R.id.buy),
                rootView.findViewById(R.id.details)
            )
        }
    }
}
