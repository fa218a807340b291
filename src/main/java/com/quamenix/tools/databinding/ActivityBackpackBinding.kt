/*
 * Keeps typed references to the backpack screen's views: a back icon, a RecyclerView, and a detail
 * area with name, coin icon, price and an equip button with its label. inflate builds the tree and
 * passes it to bind. bind resolves every id through find before the binding is constructed.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R

/**
 * View binding of `res/layout/activity_backpack.xml`, hand-written in the form the view-binding plugin generates:
 * one field per view id, [inflate] and [bind].
 */
class ActivityBackpackBinding private constructor(
    private val rootView: LinearLayout,
    val ivBack: ImageView,
    val recyclerView: RecyclerView,
    val tvDetailName: TextView,
    val ivDetailCoin: ImageView,
    val tvDetailPrice: TextView,
    val btnEquip: FrameLayout,
    val tvEquip: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityBackpackBinding = inflate(inflater, null, false)

        /**
         * Inflating with attachToRoot false lets parent provide layout params while the root stays
         * the binding's own. The root is attached afterwards only when attachToParent is true and
         * parent is not null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityBackpackBinding {
            val root = inflater.inflate(R.layout.activity_backpack, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityBackpackBinding {
            // All ids are resolved before construction, so the first missing id throws and no
            // partial binding is built. The root must also be a LinearLayout or the cast below
            // fails.
            val ivBack = find<ImageView>(rootView, R.id.ivBack)
            val recyclerView = find<RecyclerView>(rootView, R.id.recyclerView)
            val tvDetailName = find<TextView>(rootView, R.id.tvDetailName)
            val ivDetailCoin = find<ImageView>(rootView, R.id.ivDetailCoin)
            val tvDetailPrice = find<TextView>(rootView, R.id.tvDetailPrice)
            val btnEquip = find<FrameLayout>(rootView, R.id.btnEquip)
            val tvEquip = find<TextView>(rootView, R.id.tvEquip)
            return ActivityBackpackBinding(
                rootView as LinearLayout,
                ivBack,
                recyclerView,
                tvDetailName,
                ivDetailCoin,
                tvDetailPrice,
                btnEquip,
                tvEquip
            )
        }

        /** Like the generated bindings, a layout without a required id fails here with the id's name. */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
