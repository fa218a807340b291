package com.quamenix.tools.common.utils

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Applies the app's text weights. The font type is 0 (regular), 1 (medium) or 2 (bold); the
 * app ships no font files, so these are the system sans-serif faces.
 */
object FontManager {
    const val REGULAR = 0
    const val MEDIUM = 1
    const val BOLD = 2

    /** Tag prefix read by [applyFontByTag]: `android:tag="font_2"` makes a TextView bold. */
    private const val TAG_PREFIX = "font_"

    private val medium: Typeface by lazy { Typeface.create("sans-serif-medium", Typeface.NORMAL) }

    private fun typeface(type: Int): Typeface = when (type) {
        MEDIUM -> medium
        BOLD -> Typeface.DEFAULT_BOLD
        else -> Typeface.DEFAULT
    }

    /**
     * Sets the font of a TextView, or of every TextView inside a ViewGroup (children added later,
     * e.g. labels set afterwards, are not covered).
     */
    fun applyFont(view: View, type: Int) {
        when (view) {
            is TextView -> view.typeface = typeface(type)
            is ViewGroup -> for (i in 0 until view.childCount) applyFont(view.getChildAt(i), type)
        }
    }

    /**
     * Walks the view tree and sets the font of each TextView tagged `font_<type>`; untagged views
     * keep theirs.
     */
    fun applyFontByTag(view: View?) {
        when (view) {
            null -> return
            is TextView -> {
                val tag = view.tag as? String ?: return
                if (tag.startsWith(TAG_PREFIX)) {
                    tag.removePrefix(TAG_PREFIX).toIntOrNull()?.let { view.typeface = typeface(it) }
                }
            }
            is ViewGroup -> for (i in 0 until view.childCount) applyFontByTag(view.getChildAt(i))
        }
    }
}
