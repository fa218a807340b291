package com.quamenix.tools.data.api

import com.quamenix.tools.common.base.BaseResponse
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import retrofit2.Response
import retrofit2.http.POST

/**
 * 消息域 API 服务。
 */
interface MessageApiService {

    /** 查询已解锁单聊的角色。 */
    @POST("message/singleUnlockedRoles")
    suspend fun singleUnlockedRoles(): Response<BaseResponse<List<AIDetailsData>>>

    /** 触发角色问候消息。 */
    @POST("message/greeting/trigger")
    suspend fun greetingTrigger(): Response<BaseResponse<String>>
}
