/*
 * Gathers the chat screen's views under a LinearLayout root: the back control, aiName, intimacy,
 * chat, intimacyUp, unlock, openVip, changeAppellation and feedback, all TextViews. inflate
 * creates the tree and hands it to bind. bind looks each id up with findViewById, which takes its
 * result type from the constructor parameter it fills, and wraps the views in one instance.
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
 * View binding for `R.layout.activity_chat`, written as the Android build would generate it.
 */
class ActivityChatBinding private constructor(
    private val rootView: LinearLayout,
    val back: TextView,
    val aiName: TextView,
    val intimacy: TextView,
    val chat: TextView,
    val intimacyUp: TextView,
    val unlock: TextView,
    val openVip: TextView,
    val changeAppellation: TextView,
    val feedback: TextView
) : ViewBinding {
    /**
     * Gives back the LinearLayout that bind was called with.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityChatBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityChatBinding {
            // The inflater only borrows parent for layout params here; attaching happens by hand
            // below, and only when the flag asks for it.
            val root = inflater.inflate(R.layout.activity_chat, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityChatBinding {
            // Arguments must follow the constructor's order, because each findViewById call infers
            // its view type from the parameter it is passed to.
            return ActivityChatBinding(
                rootView as LinearLayout,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.aiName),
                rootView.findViewById(R.id.intimacy),
                rootView.findViewById(R.id.chat),
                rootView.findViewById(R.id.intimacyUp),
                rootView.findViewById(R.id.unlock),
                rootView.findViewById(R.id.openVip),
                rootView.findViewById(R.id.changeAppellation),
                rootView.findViewById(R.id.feedback)
            )
        }
    }
}
