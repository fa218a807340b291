/*
 * Binds the search fragment's layout. inflate builds the view tree and hands it to bind. bind
 * looks up the keyword field, search button, tips text and list by id and keeps them with the
 * LinearLayout root.
 */
package com.quamenix.tools.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.R

/**
 * View binding for `R.layout.fragment_search`, written as the Android build would generate it.
 */
class FragmentSearchBinding private constructor(
    private val rootView: LinearLayout,
    val keyword: EditText,
    val searchBtn: TextView,
    val tips: TextView,
    val recyclerView: RecyclerView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentSearchBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSearchBinding {
            // The parent supplies layout params but the view is not attached here. It is added
            // with addView only when attachToParent is true, and a null parent adds nothing.
            val root = inflater.inflate(R.layout.fragment_search, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FragmentSearchBinding {
            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return FragmentSearchBinding(
                rootView as LinearLayout,
                rootView.findViewById(R.id.keyword),
                rootView.findViewById(R.id.searchBtn),
                rootView.findViewById(R.id.tips),
                rootView.findViewById(R.id.recyclerView)
            )
        }
    }
}
