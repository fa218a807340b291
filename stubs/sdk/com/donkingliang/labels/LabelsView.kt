// Stand-in for the labels widget com.donkingliang.labels.LabelsView (donkingliang:LabelsView),
// which no registry serves. Only what the app calls: setLabels, selectLabels, and the click
// listener. Labels are TextViews laid out in rows that wrap; a tap toggles a label's selection
// (several may be selected) and then reports the click.
package com.donkingliang.labels

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * None of the library's XML attributes (label colours, margins, select type) are read here; the
 * look and spacing are fixed in code, whereas the library's LabelsView takes them from attributes.
 */
class LabelsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr) {

    /** Called after a tap has toggled the label; [data] is the label's text. */
    fun interface OnLabelClickListener {
        fun onLabelClick(label: TextView, data: Any?, position: Int)
    }

    private var onLabelClickListener: OnLabelClickListener? = null
    private val selected = sortedSetOf<Int>()

    private val wordMargin = dp(10)
    private val lineMargin = dp(10)

    /** Positions of the selected labels, in ascending order. */
    val selectLabels: List<Int>
        get() = selected.toList()

    fun setOnLabelClickListener(listener: OnLabelClickListener?) {
        onLabelClickListener = listener
    }

    /** Replaces all labels; the selection is cleared. */
    fun setLabels(labels: List<String>?) {
        removeAllViews()
        selected.clear()
        labels?.forEachIndexed { index, text ->
            addView(createLabel(text, index))
        }
        requestLayout()
    }

    private fun createLabel(text: String, position: Int): TextView {
        return TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding(dp(14), dp(6), dp(14), dp(6))
            background = labelBackground()
            setTextColor(
                android.content.res.ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                    intArrayOf(Color.WHITE, Color.parseColor("#333333"))
                )
            )
            // Every tap toggles the label, with any number selected. The library's LabelsView
            // selects only as its selectType allows, and its default allows no selection.
            setOnClickListener { view ->
                if (position in selected) selected.remove(position) else selected.add(position)
                view.isSelected = position in selected
                onLabelClickListener?.onLabelClick(this, text, position)
            }
        }
    }

    private fun labelBackground(): StateListDrawable {
        fun shape(color: String) = GradientDrawable().apply {
            cornerRadius = dp(16).toFloat()
            setColor(Color.parseColor(color))
        }
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), shape("#FF5C9E"))
            addState(intArrayOf(), shape("#F0F0F0"))
        }
    }

    private fun dp(value: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics
    ).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var totalHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            val h = child.measuredHeight
            if (lineWidth > 0 && lineWidth + wordMargin + w > maxWidth) {
                totalHeight += lineHeight + lineMargin
                usedWidth = maxOf(usedWidth, lineWidth)
                lineWidth = w
                lineHeight = h
            } else {
                lineWidth += if (lineWidth > 0) wordMargin + w else w
                lineHeight = maxOf(lineHeight, h)
            }
        }
        totalHeight += lineHeight
        usedWidth = maxOf(usedWidth, lineWidth)
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val w = child.measuredWidth
            val h = child.measuredHeight
            if (x > paddingLeft && x + w > maxRight) {
                x = paddingLeft
                y += lineHeight + lineMargin
                lineHeight = 0
            }
            child.layout(x, y, x + w, y + h)
            x += w + wordMargin
            lineHeight = maxOf(lineHeight, h)
        }
    }
}
