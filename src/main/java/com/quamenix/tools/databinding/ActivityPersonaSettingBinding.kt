/*
 * Binds the persona-setting layout: a back text, a title text, two edit fields and a save text,
 * all under a LinearLayout root. Both inflate overloads end in bind. bind resolves every id with
 * find and throws on the first missing one, so callers read the views straight from the returned
 * object's fields.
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
 * View binding of `res/layout/activity_persona_setting.xml`, hand-written in the form the view-binding plugin generates:
 * one field per view id, [inflate] and [bind].
 */
class ActivityPersonaSettingBinding private constructor(
    private val rootView: LinearLayout,
    val back: TextView,
    val title: TextView,
    val etDescription: EditText,
    val etPreference: EditText,
    val btnSave: TextView
) : ViewBinding {

    /**
     * Same object as the view bind received, typed as LinearLayout.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPersonaSettingBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityPersonaSettingBinding {
            // attachToParent is not forwarded to the inflater, so the parent only supplies layout
            // params here. The next statement adds the view when asked, and does nothing when
            // parent is null.
            val root = inflater.inflate(R.layout.activity_persona_setting, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityPersonaSettingBinding {
            // Lookups run in field order and stop at the first missing id. The root is cast to
            // LinearLayout only after all five views are found.
            val back = find<TextView>(rootView, R.id.back)
            val title = find<TextView>(rootView, R.id.title)
            val etDescription = find<EditText>(rootView, R.id.etDescription)
            val etPreference = find<EditText>(rootView, R.id.etPreference)
            val btnSave = find<TextView>(rootView, R.id.btnSave)
            return ActivityPersonaSettingBinding(
                rootView as LinearLayout,
                back,
                title,
                etDescription,
                etPreference,
                btnSave
            )
        }

        /** Like the generated bindings, a layout without a required id fails here with the id's name. */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
