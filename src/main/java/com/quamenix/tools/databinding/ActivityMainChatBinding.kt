/*
 * Binds the single-role chat screen under a LinearLayout root. The views are a header (back and
 * avatar images, roleName, intimacy), a row of action TextViews from chatMode to persona, a
 * scrollView holding the messageList LinearLayout area, and the etInput EditText with its send
 * TextView. inflate builds the tree, and bind fills the fifteen fields by findViewById in
 * constructor order.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R

/**
 * Binding of res/layout/activity_main_chat.xml (single chat with one role).
 */
class ActivityMainChatBinding private constructor(
    private val rootView: LinearLayout,
    val back: ImageView,
    val avatar: ImageView,
    val roleName: TextView,
    val intimacy: TextView,
    val chatMode: TextView,
    val loveRecord: TextView,
    val voice: TextView,
    val lookAds: TextView,
    val transfer: TextView,
    val bubble: TextView,
    val persona: TextView,
    val scrollView: ScrollView,
    val messageList: LinearLayout,
    val etInput: EditText,
    val send: TextView
) : ViewBinding {

    /**
     * Returns the LinearLayout root that bind cast.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainChatBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityMainChatBinding {
            // The inflater gets parent for layout params but never attaches; the next line adds
            // the root only when attachToParent is true and parent is not null.
            val root = inflater.inflate(R.layout.activity_main_chat, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityMainChatBinding {
            // back and avatar resolve to ImageViews and etInput to an EditText, so their ids must
            // name views of those types. The root must be a LinearLayout or the cast throws.
            return ActivityMainChatBinding(
                rootView as LinearLayout,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.avatar),
                rootView.findViewById(R.id.roleName),
                rootView.findViewById(R.id.intimacy),
                rootView.findViewById(R.id.chatMode),
                rootView.findViewById(R.id.loveRecord),
                rootView.findViewById(R.id.voice),
                rootView.findViewById(R.id.lookAds),
                rootView.findViewById(R.id.transfer),
                rootView.findViewById(R.id.bubble),
                rootView.findViewById(R.id.persona),
                rootView.findViewById(R.id.scrollView),
                rootView.findViewById(R.id.messageList),
                rootView.findViewById(R.id.etInput),
                rootView.findViewById(R.id.send)
            )
        }
    }
}

