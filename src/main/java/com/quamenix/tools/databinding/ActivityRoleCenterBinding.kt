/*
 * Binds the role-center layout under a LinearLayout root. The twelve views are a back image,
 * avatar and photo images, role-name, more, intimacy and five other texts, and two FrameLayout
 * containers. bind passes direct findViewById results straight into the constructor, each typed by
 * the parameter it fills.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R

/**
 * Binding of res/layout/activity_role_center.xml (role detail page).
 */
class ActivityRoleCenterBinding private constructor(
    private val rootView: LinearLayout,
    val back: ImageView,
    val roleName: TextView,
    val more: TextView,
    val avatar: ImageView,
    val intimacy: TextView,
    val haremJoin: TextView,
    val changeName: TextView,
    val unlockFriend: TextView,
    val friendAd: FrameLayout,
    val photoTogether: TextView,
    val photo: ImageView,
    val intimacyContainer: FrameLayout
) : ViewBinding {

    /**
     * Typed as LinearLayout, matching the cast in bind.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityRoleCenterBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityRoleCenterBinding {
            // Inflates against parent only for layout params. The view is attached afterwards only
            // when attachToParent is true and parent exists.
            val root = inflater.inflate(R.layout.activity_role_center, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityRoleCenterBinding {
            // Arguments are positional and must follow the constructor's order. Seven of them are
            // TextViews, so swapping two of those still compiles.
            return ActivityRoleCenterBinding(
                rootView as LinearLayout,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.roleName),
                rootView.findViewById(R.id.more),
                rootView.findViewById(R.id.avatar),
                rootView.findViewById(R.id.intimacy),
                rootView.findViewById(R.id.haremJoin),
                rootView.findViewById(R.id.changeName),
                rootView.findViewById(R.id.unlockFriend),
                rootView.findViewById(R.id.friendAd),
                rootView.findViewById(R.id.photoTogether),
                rootView.findViewById(R.id.photo),
                rootView.findViewById(R.id.intimacyContainer)
            )
        }
    }
}

