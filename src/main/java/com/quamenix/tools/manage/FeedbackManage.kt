/*
 * Opens a FeedbackDialog and passes its close and confirm callbacks, plus a show event, to every
 * registered listener. The listener list is static and shared by all dialogs, so a listener must
 * be removed to stop receiving events.
 */
package com.quamenix.tools.manage

import android.content.Context
import com.quamenix.tools.ui.dialog.FeedbackDialog

class FeedbackManage {
    interface FeedbackListener {
        fun show()
        fun close()
        fun sure(peopleStr: String, sceneStr: String, halloffameStr: String)
    }

    companion object {
        /**
         * A plain list: duplicates are allowed, and each copy gets every event.
         */
        private val feedbackListeners = mutableListOf<FeedbackListener>()

        fun addFeedbackListener(listener: FeedbackListener) {
            feedbackListeners.add(listener)
        }

        fun removeFeedbackListener(listener: FeedbackListener) {
            feedbackListeners.remove(listener)
        }

        fun showFeedbackDialog(context: Context) {
            val feedbackDialog = FeedbackDialog(context)

            feedbackDialog.setTipListener(object : FeedbackDialog.TipListener {
                override fun close() {
                    feedbackListeners.forEach { it.close() }
                }

                override fun sure(peopleStr: String, sceneStr: String, halloffameStr: String) {
                    feedbackListeners.forEach { it.sure(peopleStr, sceneStr, halloffameStr) }
                }
            })

            feedbackDialog.show()
            // Listeners hear show only after the dialog's show call returns.
            feedbackListeners.forEach { it.show() }
        }
    }
}
