package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * View binding of `res/layout/fragment_ranking.xml`, hand-written in the form the view-binding plugin generates:
 * one field per view id, [inflate] and [bind].
 */
class FragmentRankingBinding private constructor(
    private val rootView: FrameLayout,
    val refreshLayout: SmartRefreshLayout,
    val recyclerView: RecyclerView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentRankingBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRankingBinding {
            val root = inflater.inflate(R.layout.fragment_ranking, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FragmentRankingBinding {
            val refreshLayout = find<SmartRefreshLayout>(rootView, R.id.refreshLayout)
            val recyclerView = find<RecyclerView>(rootView, R.id.recyclerView)
            return FragmentRankingBinding(rootView as FrameLayout, refreshLayout, recyclerView)
        }

        /** Like the generated bindings, a layout without a required id fails here with the id's name. */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
