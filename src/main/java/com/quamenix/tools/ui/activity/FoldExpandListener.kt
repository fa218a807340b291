/*
 * When the expand animation ends, this widens the root to fill its parent, lets its height wrap
 * its content, and turns the fold button to 180 degrees over 200 ms.
 */
package com.quamenix.tools.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class FoldExpandListener(
    private val root: FrameLayout,
    private val foldBtn: View
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        root.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        root.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        root.requestLayout()
        foldBtn.animate().rotation(180f).setDuration(200).start()
    }
}
