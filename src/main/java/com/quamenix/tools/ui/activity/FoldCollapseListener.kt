/*
 * When the animation ends, this spins the fold button back to 0 degrees over 200 ms.
 */
package com.quamenix.tools.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class FoldCollapseListener(
    private val foldBtn: View
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        foldBtn.animate().rotation(0f).setDuration(200).start()
    }
}
