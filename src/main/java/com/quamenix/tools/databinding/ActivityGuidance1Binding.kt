/*
 * Binds the first guidance screen. It has girl and boy LinearLayouts, each with an image and a
 * text, a LabelsView named labelView, a hobbyImg TextView, and nextBtn and jumpBtn. inflate
 * produces the tree and bind resolves all ten ids through find before building the instance. The
 * LabelsView type comes from the com.donkingliang.labels library, which must be present for the
 * layout to inflate.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.donkingliang.labels.LabelsView
import com.quamenix.tools.R

/**
 * View binding of `res/layout/activity_guidance1.xml`, hand-written in the form the view-binding plugin generates:
 * one field per view id, [inflate] and [bind].
 */
class ActivityGuidance1Binding private constructor(
    private val rootView: LinearLayout,
    val girl: LinearLayout,
    val girlImg: ImageView,
    val girlText: TextView,
    val boy: LinearLayout,
    val boyImg: ImageView,
    val boyText: TextView,
    val labelView: LabelsView,
    val hobbyImg: TextView,
    val nextBtn: TextView,
    val jumpBtn: TextView
) : ViewBinding {

    /**
     * Returns the LinearLayout root kept since bind.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityGuidance1Binding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityGuidance1Binding {
            // Inflates against parent with attach off, so the root still gets layout params built
            // by parent when one is passed.
            val root = inflater.inflate(R.layout.activity_guidance1, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityGuidance1Binding {
            // Lookups run in field order, and the first missing id aborts bind with its resource
            // name.
            val girl = find<LinearLayout>(rootView, R.id.girl)
            val girlImg = find<ImageView>(rootView, R.id.girlImg)
            val girlText = find<TextView>(rootView, R.id.girlText)
            val boy = find<LinearLayout>(rootView, R.id.boy)
            val boyImg = find<ImageView>(rootView, R.id.boyImg)
            val boyText = find<TextView>(rootView, R.id.boyText)
            // The view with this id must be a LabelsView or a subclass of it.
            val labelView = find<LabelsView>(rootView, R.id.labelView)
            // hobbyImg is taken as a TextView, so the layout's view with this id must be a
            // TextView or one of its subclasses.
            val hobbyImg = find<TextView>(rootView, R.id.hobbyImg)
            val nextBtn = find<TextView>(rootView, R.id.nextBtn)
            val jumpBtn = find<TextView>(rootView, R.id.jumpBtn)
            // The root is cast only after every lookup succeeds; a non-LinearLayout root throws
            // here.
            return ActivityGuidance1Binding(
                rootView as LinearLayout,
                girl,
                girlImg,
                girlText,
                boy,
                boyImg,
                boyText,
                labelView,
                hobbyImg,
                nextBtn,
                jumpBtn
            )
        }

        /** Like the generated bindings, a layout without a required id fails here with the id's name. */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
