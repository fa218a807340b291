/*
 * Binds the intimacy fragment layout, which offers three LinearLayout entries, lookAds, openVip
 * and chat, each paired with its own TextView label. inflate resolves to bind. bind checks all six
 * ids through find before the LinearLayout cast, so a returned binding never holds a missing view.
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
 * View binding of `res/layout/fragment_intimacy.xml`, hand-written in the form the view-binding plugin generates:
 * one field per view id, [inflate] and [bind].
 */
class FragmentIntimacyBinding private constructor(
    private val rootView: LinearLayout,
    val lookAds: LinearLayout,
    val lookAdsText: TextView,
    val openVip: LinearLayout,
    val openVipText: TextView,
    val chat: LinearLayout,
    val chatText: TextView
) : ViewBinding {

    /**
     * The LinearLayout root that bind cast from its argument.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentIntimacyBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentIntimacyBinding {
            // Inflates detached with parent's layout params, then attaches only when
            // attachToParent is true and parent is non-null.
            val root = inflater.inflate(R.layout.fragment_intimacy, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FragmentIntimacyBinding {
            // Containers and labels are looked up in pairs. A layout missing any one of the six
            // ids throws a NullPointerException naming it.
            val lookAds = find<LinearLayout>(rootView, R.id.lookAds)
            val lookAdsText = find<TextView>(rootView, R.id.lookAdsText)
            val openVip = find<LinearLayout>(rootView, R.id.openVip)
            val openVipText = find<TextView>(rootView, R.id.openVipText)
            val chat = find<LinearLayout>(rootView, R.id.chat)
            val chatText = find<TextView>(rootView, R.id.chatText)
            // Argument order matches the constructor. The three LinearLayouts and three TextViews
            // alternate, so swapping two of the same type would still compile.
            return FragmentIntimacyBinding(
                rootView as LinearLayout,
                lookAds,
                lookAdsText,
                openVip,
                openVipText,
                chat,
                chatText
            )
        }

        /** Like the generated bindings, a layout without a required id fails here with the id's name. */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
