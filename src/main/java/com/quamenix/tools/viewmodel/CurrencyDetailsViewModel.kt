/*
 * Loads one page of coin flow records per call and publishes it to coinFlowPageResult, with errors
 * going to errorState.
 */
package com.quamenix.tools.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.coin.CoinFlowPageData
import com.quamenix.tools.data.repository.CoinRepository

class CurrencyDetailsViewModel : BaseViewModel() {

    private val coinRepository by lazy { CoinRepository() }

    /**
     * This is nullable, so observers must handle a null page. Each call replaces the previous page
     * rather than appending.
     */
    val coinFlowPageResult = MutableLiveData<CoinFlowPageData?>()
    fun coinFlowPage(pageNum: Int, pageSize: Int) {
        launchRequest(
            data = {
                coinRepository.coinFlowPage(pageNum, pageSize).apply {
                    coinFlowPageResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }
}
