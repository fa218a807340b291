package com.quamenix.tools.data.api

import com.quamenix.tools.common.base.BaseResponse
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import com.quamenix.tools.data.model.remote.scene.SceneListData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 场景域 API 服务。
 */
interface SceneApiService {

    /** 分页查询多人场景。 */
    @POST("content/aiScene/list")
    suspend fun aiSceneList(@Body request: SceneListRequest): Response<BaseResponse<SceneListData>>

    /** 查询可选的亲密度角色列表。 */
    @POST("content/aiAdConfig/intimacyList")
    suspend fun intimacyList(@Body request: IntimacyListRequest): Response<BaseResponse<List<AIDetailsData>>>
}
