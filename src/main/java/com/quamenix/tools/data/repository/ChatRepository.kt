/*
 * Wraps the chat endpoints of ChatApiService. The bubble list, persona mask saving and
 * text-to-speech calls each build a request body and return the checked response data. The chat
 * completion call instead reads the server's event stream itself and emits each parsed chunk. The
 * Retrofit service and the Gson parser are both created lazily on first use.
 */
package com.quamenix.tools.data.repository

import com.google.gson.Gson
import com.quamenix.tools.common.base.BaseRepository
import com.quamenix.tools.data.api.ChatApiService
import com.quamenix.tools.data.api.ChatBubbleListRequest
import com.quamenix.tools.data.api.ChatCompletionsRequest
import com.quamenix.tools.data.api.ChatTtsRequest
import com.quamenix.tools.data.api.PersonaMaskSaveRequest
import com.quamenix.tools.data.api.config.RetrofitConfig
import com.quamenix.tools.data.exception.ApiException
import com.quamenix.tools.data.model.remote.chat.ChatBubbleItemData
import com.quamenix.tools.data.model.remote.chat.ChatPersonaMaskData
import com.quamenix.tools.data.model.remote.chat.ChatRecordData
import com.quamenix.tools.data.model.remote.chat.ChatTtsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ChatRepository : BaseRepository() {

    private val apiService: ChatApiService by lazy {
        RetrofitConfig.createService(ChatApiService::class.java)
    }
    private val gson by lazy { Gson() }

    suspend fun chatBubbleList(aiId: Long): List<ChatBubbleItemData> {
        val body = ChatBubbleListRequest(aiId)
        val response = handleResult(requestIO { apiService.chatBubbleList(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun personaMaskSave(
        aiRoleId: Long,
        description: String,
        preference: String,
        operationId: String?,
        resourceId: String?,
    ): ChatPersonaMaskData {
        val body = PersonaMaskSaveRequest(aiRoleId, description, preference, operationId, resourceId)
        val response = handleResult(requestIO { apiService.personaMaskSave(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * Sends one single-chat message and streams the reply: each `data:` line of the event stream is
     * one [ChatRecordData] chunk, `data: [DONE]` (or the end of the body) ends the flow. The request
     * and the reading run on the IO dispatcher; a refusal (an HTTP failure status whose body is the
     * server's message) throws ApiException with that message.
     */
    fun singleChatCompletions(
        roleId: Int,
        content: String,
        type: Int,
        amount: Double?,
        remark: String?,
        operationId: String?,
        resourceId: String?,
    ): Flow<ChatRecordData> = flow {
        val body = ChatCompletionsRequest(roleId, content, type, amount, remark, operationId, resourceId)
        // Called directly rather than through requestIO and handleResult, so the body stays an
        // unread stream for the loop below.
        val response = apiService.chatCompletions(body)
        if (!response.isSuccessful) throw ApiException(response.code(), response.errorBody()?.string())
        val responseBody = response.body() ?: throw ApiException(response.code(), response.message())
        // use closes the body on every exit: a normal end, a break, a Gson failure, or
        // cancellation of the collector.
        responseBody.use {
            val source = it.source()
            while (true) {
                val line = source.readUtf8Line() ?: break
                // Event-stream lines without the data prefix, such as blank separators, are
                // ignored.
                if (!line.startsWith(DATA_PREFIX)) continue
                // For example "data: {...}" yields "{...}"; trim drops the space after the colon
                // and any trailing whitespace.
                val payload = line.removePrefix(DATA_PREFIX).trim()
                // Anything after the end marker is left unread.
                if (payload == DONE) break
                // A bare data line is skipped; passing an empty string to Gson would give null
                // rather than a chunk.
                if (payload.isEmpty()) continue
                // Malformed JSON makes Gson throw, which ends the flow with that exception for the
                // collector.
                emit(gson.fromJson(payload, ChatRecordData::class.java))
            }
        }
    }.flowOn(Dispatchers.IO)

    suspend fun chatTts(aiId: String, content: String, msgId: String, type: String): ChatTtsData {
        val body = ChatTtsRequest(aiId, content, msgId, type)
        val response = handleResult(requestIO { apiService.chatTts(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    companion object {
        private const val DATA_PREFIX = "data:"
        private const val DONE = "[DONE]"
    }
}
