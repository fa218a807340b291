/*
 * Wraps an inflated order-list layout in typed references to its back text, refresh layout,
 * recycler view, classic footer and empty-state layout. Both inflate overloads hand the inflated
 * root to bind. bind resolves every id through find before building the object, so a returned
 * binding always holds all five views.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * View binding of `res/layout/activity_order_list.xml`, hand-written in the form the view-binding plugin generates:
 * one field per view id, [inflate] and [bind].
 */
class ActivityOrderListBinding private constructor(
    private val rootView: LinearLayout,
    val back: TextView,
    val refreshLayout: SmartRefreshLayout,
    val recyclerView: RecyclerView,
    val classicsFooter: ClassicsFooter,
    val emptyLayout: LinearLayout
) : ViewBinding {

    /**
     * Narrows ViewBinding's View return type to LinearLayout. It is the same object that bind cast
     * from its argument.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityOrderListBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityOrderListBinding {
            // Passing parent while forcing attachToParent to false lets the inflater use the
            // parent's layout params without adding the view. Attaching happens separately on the
            // next step, and a null parent with attachToParent true attaches nothing.
            val root = inflater.inflate(R.layout.activity_order_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityOrderListBinding {
            // The ids are checked in field order, and all of them before the LinearLayout cast. A
            // layout missing an id therefore fails with a NullPointerException naming that id
            // rather than with a ClassCastException.
            val back = find<TextView>(rootView, R.id.back)
            val refreshLayout = find<SmartRefreshLayout>(rootView, R.id.refreshLayout)
            val recyclerView = find<RecyclerView>(rootView, R.id.recyclerView)
            val classicsFooter = find<ClassicsFooter>(rootView, R.id.classicsFooter)
            val emptyLayout = find<LinearLayout>(rootView, R.id.emptyLayout)
            return ActivityOrderListBinding(
                rootView as LinearLayout,
                back,
                refreshLayout,
                recyclerView,
                classicsFooter,
                emptyLayout
            )
        }

        /** Like the generated bindings, a layout without a required id fails here with the id's name. */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
