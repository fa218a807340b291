/*
 * Fetches the single unlocked roles and triggers the greeting through a lazily created
 * MessageApiService. Each call goes through requestIO and handleResult, and checkResponse turns
 * the response into the result.
 */
package com.quamenix.tools.data.repository

import com.quamenix.tools.common.base.BaseRepository
import com.quamenix.tools.data.api.MessageApiService
import com.quamenix.tools.data.api.config.RetrofitConfig
import com.quamenix.tools.data.model.remote.chat.AIDetailsData

class MessageRepository : BaseRepository() {

    private val apiService: MessageApiService by lazy {
        RetrofitConfig.createService(MessageApiService::class.java)
    }

    suspend fun singleUnlockedRoles(): List<AIDetailsData> {
        val response = handleResult(requestIO { apiService.singleUnlockedRoles() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun greetingTrigger(): String? {
        // The greeting call sends no body and returns a nullable String without parsing it.
        val response = handleResult(requestIO { apiService.greetingTrigger() })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
