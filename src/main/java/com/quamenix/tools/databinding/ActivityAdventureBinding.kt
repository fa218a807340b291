/*
 * Keeps typed references to the adventure screen's views so callers avoid repeated lookups.
 * inflate builds the view tree and hands it to bind. bind looks up each id once and stores the
 * view in its field, and getRoot returns the LinearLayout root.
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
 * View binding for `R.layout.activity_adventure`, written as the Android build would generate it.
 */
class ActivityAdventureBinding private constructor(
    private val rootView: LinearLayout,
    val back: TextView,
    val title: TextView,
    val tvCountdown: TextView,
    val stages: TextView,
    val team: TextView,
    val addRole: TextView,
    val foldBtn: TextView,
    val foldRoot: FrameLayout
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * With a null parent, no container supplies LayoutParams, so the root's own layout_
         * attributes are not applied.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityAdventureBinding = inflate(inflater, null, false)

        /**
         * The root is inflated with attachToRoot false, so parent only supplies layout params. It
         * is added by hand when attachToParent is true; with a null parent nothing is added and
         * the root comes back detached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityAdventureBinding {
            val root = inflater.inflate(R.layout.activity_adventure, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * rootView must be the LinearLayout root of that layout; any other view type fails the
         * cast with a ClassCastException.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityAdventureBinding {
            return ActivityAdventureBinding(
                rootView as LinearLayout,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.tvCountdown),
                rootView.findViewById(R.id.stages),
                rootView.findViewById(R.id.team),
                rootView.findViewById(R.id.addRole),
                rootView.findViewById(R.id.foldBtn),
                rootView.findViewById(R.id.foldRoot)
            )
        }
    }
}
