/*
 * Sends three feedback strings through SystemRepository and publishes the Boolean reply in
 * submitUserFeedbackResult, while failures are routed to errorState from BaseViewModel.
 */
package com.quamenix.tools.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.repository.SystemRepository

class FeedbackViewModel : BaseViewModel() {

    private val systemRepository by lazy { SystemRepository() }

    val submitUserFeedbackResult = MutableLiveData<Boolean>()
    fun submitUserFeedback(
        aiTask: String,
        interactiveScene: String,
        chatCelebrity: String,
    ) {
        launchRequest(
            data = {
                systemRepository.submitUserFeedback(
                    aiTask,
                    interactiveScene,
                    chatCelebrity
                ).apply {
                    // Whatever Boolean the repository returns is posted as is, so a false reply
                    // arrives here rather than through errorState.
                    submitUserFeedbackResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }
}
