/*
 * Forwards NewTaskDialog callbacks to MainActivity. Ad completions go to the view model by event
 * id, and the confirm button goes to newTaskButtonEvent together with this dialog.
 */
package com.quamenix.tools.ui.activity

import com.quamenix.tools.ui.dialog.NewTaskDialog

class MainActivityNewTaskTipListener(
    private val mainActivity: MainActivity,
    private val dialog: NewTaskDialog
) : NewTaskDialog.TipListener {
    override fun adComplet(eventId: String) {
        mainActivity.viewModel.adCompletion(eventId)
    }

    override fun sure(type: Int, taskStatus: String) {
        mainActivity.newTaskButtonEvent(type, taskStatus, dialog)
    }

    /**
     * Closing the dialog triggers nothing in the activity.
     */
    override fun close() {
    }
}
