package com.quamenix.tools.common.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.data.exception.ApiException
import com.quamenix.tools.data.repository.BehaviorRepository
import kotlinx.coroutines.launch

/**
 * Base of the screens' view models. [launchRequest] runs a request on the main scope; its result
 * handling posts to LiveData directly, failures go to [error] (and [apiException] when the server
 * refused the call).
 */
open class BaseViewModel : ViewModel() {

    val errorState = MutableLiveData<String>()
    val apiException = MutableLiveData<ApiException>()
    val loadingState = MutableLiveData<LoadingState>()

    private val behaviorRepository by lazy { BehaviorRepository() }

    fun <T> launchRequest(data: suspend () -> T, error: (String) -> Unit) {
        viewModelScope.launch {
            loadingState.value = LoadingState.Loading
            try {
                data()
                loadingState.value = LoadingState.Success
            } catch (e: ApiException) {
                LogUtil.e(TAG, "request refused: ${e.code} ${e.msg}", e)
                loadingState.value = LoadingState.Error
                apiException.value = e
                error(e.msg ?: "")
            } catch (e: Exception) {
                LogUtil.e(TAG, "request failed", e)
                loadingState.value = LoadingState.Error
                error(e.message ?: e.toString())
            }
        }
    }

    /** Reports one user behaviour to the server; a failure is only logged. */
    fun behaviorAdd(
        trigger: String,
        resource: String,
        action: String,
        name: String,
        event: String,
        desc: String,
        traceScreen: String,
        screenName: String,
        remark: String,
    ) {
        viewModelScope.launch {
            try {
                behaviorRepository.behaviorAdd(trigger, resource, action, name, event, desc, traceScreen, screenName, remark)
            } catch (e: Exception) {
                LogUtil.e(TAG, "behaviorAdd error: $name", e)
            }
        }
    }

    companion object {
        private const val TAG = "BaseViewModel"
    }
}
