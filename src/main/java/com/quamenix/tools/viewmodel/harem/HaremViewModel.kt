package com.quamenix.tools.viewmodel.harem

import com.quamenix.tools.data.model.remote.harem.AiScriptItemData
import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.chat.ChatTtsData
import com.quamenix.tools.data.model.remote.harem.HaremSleepListData
import com.quamenix.tools.data.model.remote.harem.HaremSleepUnlockData
import com.quamenix.tools.data.repository.ChatRepository
import com.quamenix.tools.data.repository.ContentRepository

/**
 * 后宫：入睡列表与解锁、语音播放。
 */
class HaremViewModel : BaseViewModel() {

    private val contentRepository by lazy { ContentRepository() }
    private val chatRepository by lazy { ChatRepository() }

    val haremSleepListResult = MutableLiveData<List<HaremSleepListData>?>()
    fun haremSleepList() {
        launchRequest(
            data = {
                contentRepository.haremSleepList().apply {
                    haremSleepListResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /** A failure with code 609 (coins short) arrives in apiException. */
    val haremSleepUnlockResult = MutableLiveData<HaremSleepUnlockData?>()
    fun haremSleepUnlock(operationId: String, aiId: String, roleId: Int) {
        launchRequest(
            data = {
                contentRepository.haremSleepUnlock(operationId, aiId, roleId).apply {
                    haremSleepUnlockResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val chatTtsResult = MutableLiveData<ChatTtsData>()
    fun chatTts(aiId: String, content: String, msgId: String, type: String) {
        launchRequest(
            data = {
                chatRepository.chatTts(aiId, content, msgId, type).apply {
                    chatTtsResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }
}
