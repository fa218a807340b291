/*
 * Binds the two-person chat layout, which has the same seven view ids and types as the
 * three-person chat binding: back image, title and feedback texts, a ScrollView, a LinearLayout
 * message list, an input field and a send text. bind passes plain findViewById results straight to
 * the constructor.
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
 * Binding of res/layout/activity_two_chat.xml (two-person scene chat).
 */
class ActivityTwoChatBinding private constructor(
    private val rootView: LinearLayout,
    val back: ImageView,
    val title: TextView,
    val feedback: TextView,
    val scrollView: ScrollView,
    val messageList: LinearLayout,
    val etInput: EditText,
    val send: TextView
) : ViewBinding {

    /**
     * Root typed as LinearLayout, the type bind casts to.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityTwoChatBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityTwoChatBinding {
            // attachToParent is held back from the inflater so the parent only shapes layout
            // params. The addView that follows does the attaching when requested.
            val root = inflater.inflate(R.layout.activity_two_chat, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityTwoChatBinding {
            // Positional arguments must match the constructor. The three TextViews, title,
            // feedback and send, can be swapped without a compile error.
            return ActivityTwoChatBinding(
                rootView as LinearLayout,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.feedback),
                rootView.findViewById(R.id.scrollView),
                rootView.findViewById(R.id.messageList),
                rootView.findViewById(R.id.etInput),
                rootView.findViewById(R.id.send)
            )
        }
    }
}

