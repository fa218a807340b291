/*
 * Runs a keyword search through ContentRepository and publishes the server's answer in
 * searchQueryResult; errors go to the shared errorState.
 */
package com.quamenix.tools.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.search.SearchQueryData
import com.quamenix.tools.data.repository.ContentRepository

/**
 * View model of SearchFragment: the multi-person scenes the server finds for a keyword.
 */
class SearchViewModel : BaseViewModel() {

    private val contentRepository by lazy { ContentRepository() }

    val searchQueryResult = MutableLiveData<SearchQueryData>()
    /**
     * The keyword is passed on as given, empty or not. If two searches overlap, the value is
     * whichever request finished last.
     */
    fun searchQuery(keyword: String) {
        launchRequest(
            data = {
                contentRepository.searchQuery(keyword).apply {
                    searchQueryResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            })
    }
}
