/*
 * Forwards the feedback dialog's three text answers unchanged to the view model's
 * submitUserFeedback, while closing the dialog does nothing here.
 */
package com.quamenix.tools.ui.activity.role

import com.quamenix.tools.ui.dialog.FeedbackDialog

class MoreDialogFeedbackListener(private val activity: RoleCenterActivity) : FeedbackDialog.TipListener{
    override fun sure(
        peopleStr: String,
        sceneStr: String,
        halloffameStr: String
    ) {
        activity.viewModel.submitUserFeedback(peopleStr, sceneStr, halloffameStr)
    }

    override fun close() {

    }
}
