package com.quamenix.tools.data.api

import com.quamenix.tools.common.base.BaseResponse
import com.quamenix.tools.data.model.remote.chat.ChatBubbleItemData
import com.quamenix.tools.data.model.remote.chat.ChatPersonaMaskData
import com.quamenix.tools.data.model.remote.chat.ChatTtsData
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Streaming

/**
 * 聊天域 API 服务。
 */
interface ChatApiService {

    /** 查询聊天气泡列表。 */
    @POST("chat/bubble/list")
    suspend fun chatBubbleList(@Body request: ChatBubbleListRequest): Response<BaseResponse<List<ChatBubbleItemData>>>

    /** 保存人格面具。 */
    @POST("chat/personaMask/save")
    suspend fun personaMaskSave(@Body request: PersonaMaskSaveRequest): Response<BaseResponse<ChatPersonaMaskData>>

    /**
     * 单聊回复（流式）。The body is a server-sent event stream, one `data: <ChatRecordData JSON>`
     * line per chunk, ended by `data: [DONE]`; it is not wrapped in BaseResponse.
     */
    @Streaming
    @POST("chat/completions")
    suspend fun chatCompletions(@Body request: ChatCompletionsRequest): Response<ResponseBody>

    /** 消息转语音。 */
    @POST("chat/tts")
    suspend fun chatTts(@Body request: ChatTtsRequest): Response<BaseResponse<ChatTtsData>>
}
