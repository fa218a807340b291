/*
 * Wraps the inflated change-name screen in one object that holds each of its views as a typed
 * field, so screen code never looks views up itself. inflate builds the view tree and passes it to
 * bind. bind resolves every id through find before the private constructor runs, so no instance
 * exists with a view left unset. The layout pairs the bgPersona and roleRelation EditTexts each
 * with a LinearLayout lock container and a TextView label, next to exclusiveName, an avatar image
 * and a bottom button.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R

/**
 * View binding of `res/layout/activity_change_name.xml`, hand-written in the form the view-binding plugin generates:
 * one field per view id, [inflate] and [bind].
 */
class ActivityChangeNameBinding private constructor(
    private val rootView: LinearLayout,
    val back: TextView,
    val avatar: ImageView,
    val nameTitle: TextView,
    val exclusiveName: EditText,
    val bgPersona: EditText,
    val bgPersonaLock: LinearLayout,
    val tvbgPersonaLock: TextView,
    val relationshipTitle: TextView,
    val roleRelation: EditText,
    val roleRelationLock: LinearLayout,
    val tvRoleRelationLock: TextView,
    val button: TextView
) : ViewBinding {

    /**
     * Returns the LinearLayout that bind received, typed narrowly so callers can use it as a
     * LinearLayout without a cast.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Inflates with no parent, so the inflater drops the root's own layout_ attributes; give
         * the root layout params yourself before adding it to a container.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityChangeNameBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityChangeNameBinding {
            // Passes parent so the inflater can build layout params for the root, but always with
            // attach false, so the attachToParent flag decides the add on the next line.
            val root = inflater.inflate(R.layout.activity_change_name, parent, false)
            // If attachToParent is true but parent is null, the safe call skips the add and the
            // root comes back detached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityChangeNameBinding {
            // All lookups run before the root is cast below, so a missing id throws from find
            // before a root of the wrong type could fail the cast.
            val back = find<TextView>(rootView, R.id.back)
            val avatar = find<ImageView>(rootView, R.id.avatar)
            val nameTitle = find<TextView>(rootView, R.id.nameTitle)
            val exclusiveName = find<EditText>(rootView, R.id.exclusiveName)
            val bgPersona = find<EditText>(rootView, R.id.bgPersona)
            val bgPersonaLock = find<LinearLayout>(rootView, R.id.bgPersonaLock)
            val tvbgPersonaLock = find<TextView>(rootView, R.id.tvbgPersonaLock)
            val relationshipTitle = find<TextView>(rootView, R.id.relationshipTitle)
            val roleRelation = find<EditText>(rootView, R.id.roleRelation)
            val roleRelationLock = find<LinearLayout>(rootView, R.id.roleRelationLock)
            val tvRoleRelationLock = find<TextView>(rootView, R.id.tvRoleRelationLock)
            val button = find<TextView>(rootView, R.id.button)
            // The cast means bind accepts only a tree whose top view is a LinearLayout; any other
            // root throws ClassCastException.
            return ActivityChangeNameBinding(
                rootView as LinearLayout,
                back,
                avatar,
                nameTitle,
                exclusiveName,
                bgPersona,
                bgPersonaLock,
                tvbgPersonaLock,
                relationshipTitle,
                roleRelation,
                roleRelationLock,
                tvRoleRelationLock,
                button
            )
        }

        /** Like the generated bindings, a layout without a required id fails here with the id's name. */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
