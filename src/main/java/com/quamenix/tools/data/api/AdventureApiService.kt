package com.quamenix.tools.data.api

import com.quamenix.tools.common.base.BaseResponse
import com.quamenix.tools.data.model.remote.adventure.AdventureStatusData
import retrofit2.Response
import retrofit2.http.POST

/**
 * 冒险 API 服务。
 */
interface AdventureApiService {

    /**
     * 当前用户的冒险状态。
     */
    @POST("content/adventure/status")
    suspend fun adventureStatus(): Response<BaseResponse<AdventureStatusData>>
}
