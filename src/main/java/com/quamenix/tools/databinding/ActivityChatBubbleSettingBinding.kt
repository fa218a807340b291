/*
 * Binds the chat-bubble settings screen to typed fields. It has a header (back, tvHeaderTitle),
 * two previews of an image and a text (ivPreviewAi/tvPreviewAiText and
 * ivPreviewUser/tvPreviewUserText), the rvBubble RecyclerView, and a bottom area with llGoVip,
 * tvBottomName, a bottomPriceRow holding ivBottomCoin and tvBottomPrice, and btnDress. inflate
 * produces the tree and bind resolves all thirteen ids through find before building the instance.
 * The fields point at the views of that one tree, so a re-inflated layout needs a new binding.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R

/**
 * View binding of `res/layout/activity_chat_bubble_setting.xml`, hand-written in the form the view-binding plugin generates:
 * one field per view id, [inflate] and [bind].
 */
class ActivityChatBubbleSettingBinding private constructor(
    private val rootView: LinearLayout,
    val back: TextView,
    val tvHeaderTitle: TextView,
    val ivPreviewAi: ImageView,
    val tvPreviewAiText: TextView,
    val ivPreviewUser: ImageView,
    val tvPreviewUserText: TextView,
    val rvBubble: RecyclerView,
    val llGoVip: LinearLayout,
    val tvBottomName: TextView,
    val bottomPriceRow: LinearLayout,
    val ivBottomCoin: ImageView,
    val tvBottomPrice: TextView,
    val btnDress: TextView
) : ViewBinding {

    /**
     * Returns the LinearLayout root held since bind; it is the same view object every time.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * With parent null, the root's layout_ attributes are not applied at inflation, so set
         * layout params yourself if you place the root into a container.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityChatBubbleSettingBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityChatBubbleSettingBinding {
            // Always inflates detached, with parent passed only for layout params; whether it is
            // added is decided on the next line.
            val root = inflater.inflate(R.layout.activity_chat_bubble_setting, parent, false)
            // With parent null, addView is skipped even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityChatBubbleSettingBinding {
            // find throws at the first id it cannot resolve, so a layout missing several ids
            // reports only the earliest one in this order.
            val back = find<TextView>(rootView, R.id.back)
            val tvHeaderTitle = find<TextView>(rootView, R.id.tvHeaderTitle)
            val ivPreviewAi = find<ImageView>(rootView, R.id.ivPreviewAi)
            val tvPreviewAiText = find<TextView>(rootView, R.id.tvPreviewAiText)
            val ivPreviewUser = find<ImageView>(rootView, R.id.ivPreviewUser)
            val tvPreviewUserText = find<TextView>(rootView, R.id.tvPreviewUserText)
            // rvBubble is only looked up here; a RecyclerView shows no items until the screen code
            // gives it a layout manager and an adapter.
            val rvBubble = find<RecyclerView>(rootView, R.id.rvBubble)
            val llGoVip = find<LinearLayout>(rootView, R.id.llGoVip)
            val tvBottomName = find<TextView>(rootView, R.id.tvBottomName)
            val bottomPriceRow = find<LinearLayout>(rootView, R.id.bottomPriceRow)
            val ivBottomCoin = find<ImageView>(rootView, R.id.ivBottomCoin)
            val tvBottomPrice = find<TextView>(rootView, R.id.tvBottomPrice)
            val btnDress = find<TextView>(rootView, R.id.btnDress)
            // The root is cast to LinearLayout after all lookups succeed; a root of another type
            // throws ClassCastException.
            return ActivityChatBubbleSettingBinding(
                rootView as LinearLayout,
                back,
                tvHeaderTitle,
                ivPreviewAi,
                tvPreviewAiText,
                ivPreviewUser,
                tvPreviewUserText,
                rvBubble,
                llGoVip,
                tvBottomName,
                bottomPriceRow,
                ivBottomCoin,
                tvBottomPrice,
                btnDress
            )
        }

        /** Like the generated bindings, a layout without a required id fails here with the id's name. */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
