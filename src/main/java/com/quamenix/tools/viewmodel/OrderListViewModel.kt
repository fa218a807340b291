/*
 * Fetches one page of the member's orders through ContentRepository and publishes it in
 * memberOrderPageResult. On failure only errorState is set, so the previous page stays in place.
 */
package com.quamenix.tools.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.member.V5MemberOrderPageData
import com.quamenix.tools.data.repository.ContentRepository

class OrderListViewModel : BaseViewModel() {

    private val contentRepository by lazy { ContentRepository() }

    val memberOrderPageResult = MutableLiveData<V5MemberOrderPageData>()
    /**
     * Each call replaces the observed value with the new page; nothing here merges pages.
     */
    fun memberOrderPage(pageNum: Int, pageSize: Int) {
        launchRequest(
            data = {
                contentRepository.memberOrderPage(pageNum, pageSize).apply {
                    memberOrderPageResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }
}
