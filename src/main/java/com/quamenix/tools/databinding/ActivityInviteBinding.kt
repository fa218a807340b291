/*
 * Holds the invite screen's views, back, title, inviteCode and a qrCode ImageView, under a
 * LinearLayout root. inflate creates the tree and bind wraps it, taking each view by id with its
 * type inferred from the constructor.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R

/**
 * View binding for `R.layout.activity_invite`, written as the Android build would generate it.
 */
class ActivityInviteBinding private constructor(
    private val rootView: LinearLayout,
    val back: TextView,
    val title: TextView,
    val inviteCode: TextView,
    val qrCode: ImageView
) : ViewBinding {
    /**
     * Gives back the LinearLayout cast in bind.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityInviteBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityInviteBinding {
            // Uses parent only for the root's layout params; the root is added to parent on the
            // next line when the flag is set and parent is not null.
            val root = inflater.inflate(R.layout.activity_invite, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityInviteBinding {
            // Argument order must match the constructor, so that the ImageView lookup lands on
            // qrCode and the TextView lookups on the other fields.
            return ActivityInviteBinding(
                rootView as LinearLayout,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.inviteCode),
                rootView.findViewById(R.id.qrCode)
            )
        }
    }
}
