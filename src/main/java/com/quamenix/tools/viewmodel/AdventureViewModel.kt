/*
 * Fetches the adventure status through a lazily built repository and publishes it to
 * adventureStatusResult, with any error message going to errorState.
 */
package com.quamenix.tools.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.adventure.AdventureStatusData
import com.quamenix.tools.data.repository.AdventureRepository

/**
 * View model of AdventureActivity.
 */
class AdventureViewModel : BaseViewModel() {

    private val adventureRepository by lazy { AdventureRepository() }

    val adventureStatusResult = MutableLiveData<AdventureStatusData>()
    fun adventureStatus() {
        launchRequest(
            data = {
                adventureRepository.adventureStatus().apply {
                    // apply keeps the repository's value as the block's result while posting it.
                    // This runs only after the call returns.
                    adventureStatusResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            })
    }
}
