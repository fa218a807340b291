/*
 * Saves a persona mask for an AI role through ChatRepository inside launchRequest. The saved data
 * is published to personaMaskSaveResult and failures to errorState.
 */
package com.quamenix.tools.viewmodel.chat

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.chat.ChatPersonaMaskData
import com.quamenix.tools.data.repository.ChatRepository

/**
 * 人格面具设置
 */
class PersonaSettingViewModel : BaseViewModel() {

    /**
     * Created lazily, on the first save rather than with the ViewModel.
     */
    private val chatRepository by lazy { ChatRepository() }

    /** 面具保存结果 LiveData */
    val personaMaskSaveResult = MutableLiveData<ChatPersonaMaskData>()

    /**
     * 保存人格面具
     */
    fun personaMaskSave(
        aiRoleId: Long,
        description: String,
        preference: String,
        operationId: String? = null,
        resourceId: String? = null
    ) {
        // The optional operationId and resourceId default to null and are passed through
        // unchanged, so callers may omit them.
        launchRequest(
            data = {
                personaMaskSaveResult.value = chatRepository.personaMaskSave(
                    aiRoleId = aiRoleId,
                    description = description,
                    preference = preference,
                    operationId = operationId,
                    resourceId = resourceId
                )
            },
            error = {
                errorState.value = it
            }
        )
    }
}
