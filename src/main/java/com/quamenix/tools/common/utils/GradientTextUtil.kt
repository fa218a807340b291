package com.quamenix.tools.common.utils

import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.TextView

object GradientTextUtil {
    private const val PINK_START = 0xFFFF8FC8.toInt()
    private const val PINK_END = 0xFFFF4F9A.toInt()

    /**
     * Paints the text with a left-to-right pink gradient. The gradient spans the measured width of
     * the current text, so call it after setting the text.
     */
    fun applyPinkGradient(textView: TextView) {
        val width = textView.paint.measureText(textView.text.toString())
        textView.paint.shader = LinearGradient(
            0f, 0f, if (width > 0f) width else 1f, 0f,
            PINK_START, PINK_END, Shader.TileMode.CLAMP
        )
        textView.invalidate()
    }
}
