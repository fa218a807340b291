/*
 * Binds the second guidance screen: two EditTexts (characterText, hobbyText) and two TextViews
 * (nextBtn, jumpBtn) under a LinearLayout root. inflate creates the tree and passes it to bind.
 * bind resolves each id through find and only then builds the instance, so every field refers to a
 * view of the given tree.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R

/**
 * View binding of `res/layout/activity_guidance2.xml`, hand-written in the form the view-binding plugin generates:
 * one field per view id, [inflate] and [bind].
 */
class ActivityGuidance2Binding private constructor(
    private val rootView: LinearLayout,
    val characterText: EditText,
    val hobbyText: EditText,
    val nextBtn: TextView,
    val jumpBtn: TextView
) : ViewBinding {

    /**
     * Returns the LinearLayout that bind was called with.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityGuidance2Binding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityGuidance2Binding {
            // parent only supplies layout params at this point; adding the root happens on the
            // next line, if at all.
            val root = inflater.inflate(R.layout.activity_guidance2, parent, false)
            // Nothing is added when parent is null, even with attachToParent true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityGuidance2Binding {
            // The two EditTexts share a type, so mixing up these ids would still compile but would
            // give each field the other view.
            val characterText = find<EditText>(rootView, R.id.characterText)
            val hobbyText = find<EditText>(rootView, R.id.hobbyText)
            val nextBtn = find<TextView>(rootView, R.id.nextBtn)
            val jumpBtn = find<TextView>(rootView, R.id.jumpBtn)
            // The root cast comes after all four lookups succeed and throws ClassCastException if
            // the top view is not a LinearLayout.
            return ActivityGuidance2Binding(rootView as LinearLayout, characterText, hobbyText, nextBtn, jumpBtn)
        }

        /** Like the generated bindings, a layout without a required id fails here with the id's name. */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
