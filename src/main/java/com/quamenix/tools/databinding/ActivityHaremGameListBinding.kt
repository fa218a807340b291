/*
 * Collects the harem game list screen's views under a LinearLayout root. They are an ImageView
 * back, a title, a greetingScroll ScrollView, tvGreeting, and the sleep, coldPalace and pillowTalk
 * TextViews. inflate creates the tree and bind fills the constructor by findViewById, each lookup
 * typed by the parameter it fills.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R

/**
 * Binding of res/layout/activity_harem_game_list.xml (harem games and the typed greeting).
 */
class ActivityHaremGameListBinding private constructor(
    private val rootView: LinearLayout,
    val back: ImageView,
    val title: TextView,
    val greetingScroll: ScrollView,
    val tvGreeting: TextView,
    val sleep: TextView,
    val coldPalace: TextView,
    val pillowTalk: TextView
) : ViewBinding {

    /**
     * Returns the LinearLayout root that bind received.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityHaremGameListBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityHaremGameListBinding {
            // Inflates detached, with parent used for layout params only; the flag check below
            // decides whether the root is added.
            val root = inflater.inflate(R.layout.activity_harem_game_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityHaremGameListBinding {
            // Here back is an ImageView, unlike the TextView back of other screens, so code that
            // sets text on it does not carry over. The root must be a LinearLayout or the cast
            // throws.
            return ActivityHaremGameListBinding(
                rootView as LinearLayout,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.greetingScroll),
                rootView.findViewById(R.id.tvGreeting),
                rootView.findViewById(R.id.sleep),
                rootView.findViewById(R.id.coldPalace),
                rootView.findViewById(R.id.pillowTalk)
            )
        }
    }
}

