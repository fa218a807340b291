/*
 * Binds the intimacy-ranking fragment layout. It has the ranking page's views without a back
 * button: nickname-change text, an AI selector with image, name and intimacy, a user image and
 * name, a refresh layout with its recycler view, a ranking icon and number, the user's head image,
 * nickname, id, intimacy value and an up image. Both inflate overloads end in bind, which resolves
 * all sixteen ids through find before building the object.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * View binding of `res/layout/fragment_intimacy_ranking.xml`, hand-written in the form the view-binding plugin generates:
 * one field per view id, [inflate] and [bind].
 */
class FragmentIntimacyRankingBinding private constructor(
    private val rootView: LinearLayout,
    val changeNickname: TextView,
    val selectAi: LinearLayout,
    val aiImg: ImageView,
    val aiName: TextView,
    val intimacy: TextView,
    val img: ImageView,
    val name: TextView,
    val refreshLayout: SmartRefreshLayout,
    val recyclerView: RecyclerView,
    val ivRankingIcon: ImageView,
    val tvRankingNumber: TextView,
    val mineHeadImg: ImageView,
    val nickName: TextView,
    val userId: TextView,
    val intimacyValue: TextView,
    val intimacyUp: ImageView
) : ViewBinding {

    /**
     * Gives callers the root as a LinearLayout instead of a View.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentIntimacyRankingBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentIntimacyRankingBinding {
            // The parent only provides layout params during inflation. Attaching is a separate,
            // optional step that skips a null parent.
            val root = inflater.inflate(R.layout.fragment_intimacy_ranking, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FragmentIntimacyRankingBinding {
            // Lookups follow field order. The first absent id stops bind with a
            // NullPointerException that names its resource, so no half-built binding escapes.
            val changeNickname = find<TextView>(rootView, R.id.changeNickname)
            val selectAi = find<LinearLayout>(rootView, R.id.selectAi)
            val aiImg = find<ImageView>(rootView, R.id.aiImg)
            val aiName = find<TextView>(rootView, R.id.aiName)
            val intimacy = find<TextView>(rootView, R.id.intimacy)
            val img = find<ImageView>(rootView, R.id.img)
            val name = find<TextView>(rootView, R.id.name)
            val refreshLayout = find<SmartRefreshLayout>(rootView, R.id.refreshLayout)
            val recyclerView = find<RecyclerView>(rootView, R.id.recyclerView)
            val ivRankingIcon = find<ImageView>(rootView, R.id.ivRankingIcon)
            val tvRankingNumber = find<TextView>(rootView, R.id.tvRankingNumber)
            val mineHeadImg = find<ImageView>(rootView, R.id.mineHeadImg)
            val nickName = find<TextView>(rootView, R.id.nickName)
            val userId = find<TextView>(rootView, R.id.userId)
            val intimacyValue = find<TextView>(rootView, R.id.intimacyValue)
            val intimacyUp = find<ImageView>(rootView, R.id.intimacyUp)
            // Arguments are positional. Many share the TextView or ImageView type, so reordering
            // two of the same type would compile yet bind each field to the wrong view.
            return FragmentIntimacyRankingBinding(
                rootView as LinearLayout,
                changeNickname,
                selectAi,
                aiImg,
                aiName,
                intimacy,
                img,
                name,
                refreshLayout,
                recyclerView,
                ivRankingIcon,
                tvRankingNumber,
                mineHeadImg,
                nickName,
                userId,
                intimacyValue,
                intimacyUp
            )
        }

        /** Like the generated bindings, a layout without a required id fails here with the id's name. */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
