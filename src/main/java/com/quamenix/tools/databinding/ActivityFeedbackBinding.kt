/*
 * Binds the feedback screen: a back TextView, three EditTexts (people, scene, halloffame) and a
 * sure TextView, under a LinearLayout root. inflate creates the tree, and bind resolves each id
 * through find before calling the private constructor. Every field is set once, to a view of that
 * one tree.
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
 * View binding of `res/layout/activity_feedback.xml`, hand-written in the form the view-binding plugin generates:
 * one field per view id, [inflate] and [bind].
 */
class ActivityFeedbackBinding private constructor(
    private val rootView: LinearLayout,
    val back: TextView,
    val people: EditText,
    val scene: EditText,
    val halloffame: EditText,
    val sure: TextView
) : ViewBinding {

    /**
     * Returns the root LinearLayout unchanged from bind.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityFeedbackBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityFeedbackBinding {
            // Always inflates detached, with parent used only to build layout params; whether the
            // root is added depends on attachToParent and a non-null parent.
            val root = inflater.inflate(R.layout.activity_feedback, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityFeedbackBinding {
            // Lookups run in this order, and find stops at the first missing id, so only that id's
            // name appears in the exception.
            val back = find<TextView>(rootView, R.id.back)
            val people = find<EditText>(rootView, R.id.people)
            val scene = find<EditText>(rootView, R.id.scene)
            val halloffame = find<EditText>(rootView, R.id.halloffame)
            val sure = find<TextView>(rootView, R.id.sure)
            // people, scene and halloffame share the EditText type, so swapping two of them here
            // would still compile but would bind each field to the wrong view.
            return ActivityFeedbackBinding(rootView as LinearLayout, back, people, scene, halloffame, sure)
        }

        /** Like the generated bindings, a layout without a required id fails here with the id's name. */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
