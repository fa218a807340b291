/*
 * Reveals fullText one character per run by growing a shared counter. It re-posts itself on the
 * activity's handler every 60 ms until the whole text shows, then calls onFinished 500 ms later.
 */
package com.quamenix.tools.ui.activity.harem

import kotlin.jvm.internal.Ref

class TypewriterRunnable(
    private val typedCount: Ref.IntRef,
    private val activity: HaremGameListActivity,
    private val fullText: String,
    private val onFinished: () -> Unit
) : Runnable {
    override fun run() {
        typedCount.element++
        activity.binding.tvGreeting.text =
            fullText.substring(0, typedCount.element.coerceAtMost(fullText.length))
        // The scroll is posted so it runs after the new text has been applied to the view.
        activity.binding.tvGreeting.post { activity.scrollGreetingToBottom() }
        if (typedCount.element < fullText.length) {
            activity.uiHandler.postDelayed(this, 60)
        } else {
            activity.uiHandler.postDelayed({ onFinished() }, 500)
        }
    }
}
