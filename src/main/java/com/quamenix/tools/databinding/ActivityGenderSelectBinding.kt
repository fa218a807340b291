/*
 * Wraps the gender selection screen: a tvTitle, a girl and a boy LinearLayout, each with its own
 * label TextView, and a bottom button. inflate builds the tree and bind resolves the six ids
 * through find. Only after all six succeed does bind cast the root and call the private
 * constructor. The labels are separate fields from their containers, so changing a label's text
 * goes through girlLabel or boyLabel, not through girl or boy.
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
 * View binding of `res/layout/activity_gender_select.xml`, hand-written in the form the view-binding plugin generates:
 * one field per view id, [inflate] and [bind].
 */
class ActivityGenderSelectBinding private constructor(
    private val rootView: LinearLayout,
    val tvTitle: TextView,
    val girl: LinearLayout,
    val girlLabel: TextView,
    val boy: LinearLayout,
    val boyLabel: TextView,
    val button: TextView
) : ViewBinding {

    /**
     * Returns the LinearLayout root that bind stored.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityGenderSelectBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityGenderSelectBinding {
            // The inflater gets parent only for layout params and never attaches here; that step
            // is left to the flag check below.
            val root = inflater.inflate(R.layout.activity_gender_select, parent, false)
            // When parent is null the add is skipped and a detached root is returned.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityGenderSelectBinding {
            // Each find call throws NullPointerException naming the first id the layout lacks, so
            // later lookups never run in that case.
            val tvTitle = find<TextView>(rootView, R.id.tvTitle)
            val girl = find<LinearLayout>(rootView, R.id.girl)
            val girlLabel = find<TextView>(rootView, R.id.girlLabel)
            val boy = find<LinearLayout>(rootView, R.id.boy)
            val boyLabel = find<TextView>(rootView, R.id.boyLabel)
            val button = find<TextView>(rootView, R.id.button)
            // The root must be a LinearLayout; any other top view throws ClassCastException at
            // this cast.
            return ActivityGenderSelectBinding(
                rootView as LinearLayout,
                tvTitle,
                girl,
                girlLabel,
                boy,
                boyLabel,
                button
            )
        }

        /** Like the generated bindings, a layout without a required id fails here with the id's name. */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
