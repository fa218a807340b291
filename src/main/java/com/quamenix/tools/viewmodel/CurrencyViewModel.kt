/*
 * Fetches wallet data for a screen: coin balance, coin packages, payment methods and gift-purchase
 * qualification. Each function gives launchRequest from BaseViewModel a data block that calls one
 * repository, plus an error block. The data block writes its result into a matching LiveData for
 * observers. Failures go to the shared errorState, except for the qualification request, and the
 * functions can be called in any order.
 */
package com.quamenix.tools.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.coin.BuyGiftQualificationData
import com.quamenix.tools.data.model.remote.coin.CoinBalanceData
import com.quamenix.tools.data.model.remote.coin.V5CoinPackageData
import com.quamenix.tools.data.model.remote.member.PayEntranceMethodData
import com.quamenix.tools.data.repository.CoinRepository
import com.quamenix.tools.data.repository.ContentRepository
import com.quamenix.tools.data.repository.UserRepository

class CurrencyViewModel : BaseViewModel() {

    /**
     * Each repository is built on first use, so a screen that only asks for the balance never
     * creates the coin or content repository.
     */
    private val userRepository by lazy { UserRepository() }
    private val contentRepository by lazy { ContentRepository() }
    private val coinRepository by lazy { CoinRepository() }

    val coinBalanceResult = MutableLiveData<CoinBalanceData>()
    fun coinBalance() {
        launchRequest(
            data = {
                userRepository.coinBalance().apply {
                    // apply returns the fetched object after publishing it, so the data block also
                    // yields that result.
                    coinBalanceResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val coinPackageResult = MutableLiveData<List<V5CoinPackageData>?>()
    fun coinPackages() {
        launchRequest(
            data = {
                coinRepository.packages().apply {
                    coinPackageResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            })
    }

    val paymentMethodListResult = MutableLiveData<List<PayEntranceMethodData>>()
    fun paymentMethodList() {
        launchRequest(
            data = {
                contentRepository.paymentMethodList().apply {
                    paymentMethodListResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            })
    }

    val buyGiftQualificationResult = MutableLiveData<BuyGiftQualificationData?>()
    fun buyGiftQualification() {
        launchRequest(
            data = {
                coinRepository.buyGiftQualification().apply {
                    // If the repository call throws, this assignment never runs and errorState
                    // stays unset, so observers keep the last value they saw.
                    buyGiftQualificationResult.value = this
                }
            },
            // Errors are deliberately ignored here
            error = { _ ->
            })
    }
}
