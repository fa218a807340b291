package com.quamenix.tools.viewmodel.ads

import androidx.lifecycle.viewModelScope
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.data.api.SyncAdRecordRequest
import com.quamenix.tools.data.repository.SystemRepository
import kotlinx.coroutines.launch

/**
 * App-wide (`App.adsViewModel`): sends the ad records the ad delegates build to the backend.
 */
class AdsViewModel : BaseViewModel() {

    private val systemRepository by lazy { SystemRepository() }

    /** Sends one ad event; a failure is only logged, the ad flow goes on. */
    fun syncAdRecord(request: SyncAdRecordRequest) {
        viewModelScope.launch {
            try {
                val ok = systemRepository.syncAdRecord(request)
                LogUtil.d(TAG, "syncAdRecord ${request.adType}/${request.adBehavior}: $ok")
            } catch (e: Exception) {
                LogUtil.e(TAG, "syncAdRecord error: ${request.adBehavior}", e)
            }
        }
    }

    companion object {
        private const val TAG = "AdsViewModel"
    }
}
