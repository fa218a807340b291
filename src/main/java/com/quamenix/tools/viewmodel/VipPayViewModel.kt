/*
 * Each of the four requests goes through ContentRepository and posts the repository's answer
 * unchanged to its own LiveData. The class keeps no order state, so the caller must supply the
 * order number for queryPaymentResult itself.
 */
package com.quamenix.tools.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.PaymentV3Data
import com.quamenix.tools.data.model.remote.member.MemberPackageData
import com.quamenix.tools.data.model.remote.member.PayEntranceMethodData
import com.quamenix.tools.data.repository.ContentRepository

/**
 * View model of the VIP page (member packages) and the pay page: payment methods, placing the order and asking the server whether it
 * was paid. Failures go to the shared errorState.
 */
class VipPayViewModel : BaseViewModel() {

    private val contentRepository by lazy { ContentRepository() }

    val memberPackageListResult = MutableLiveData<List<MemberPackageData>>()
    /**
     * The repository's single argument is always null here, so every call sends the same request.
     */
    fun memberPackageList() {
        launchRequest(
            data = {
                contentRepository.memberPackageList(null).apply {
                    memberPackageListResult.value = this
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

    val initiationOfPaymentsResult = MutableLiveData<PaymentV3Data>()
    /**
     * purchaseSource may be null, while priceId and payChannel are passed as given. The created
     * payment lands in initiationOfPaymentsResult.
     */
    fun initiationOfPaymentsV3(priceId: String, payChannel: String, purchaseSource: String?) {
        launchRequest(
            data = {
                contentRepository.initiationOfPaymentsV3(priceId, payChannel, purchaseSource).apply {
                    initiationOfPaymentsResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            })
    }

    /**
     * The server's payment state of the order, e.g. "SUCCESS" once paid.
     */
    val queryPaymentResult = MutableLiveData<String?>()
    /**
     * Each call overwrites queryPaymentResult with the latest status, so repeated checks of the
     * same orderNo show only the newest answer. A failure leaves the last status in place.
     */
    fun queryPaymentResult(orderNo: String) {
        launchRequest(
            data = {
                contentRepository.queryPaymentResult(orderNo).apply {
                    queryPaymentResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            })
    }
}
