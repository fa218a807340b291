/*
 * Fetches scene lists and intimacy lists from a remote service. Each call builds a request object
 * from its arguments and logs it. It then runs the service call through the inherited requestIO
 * and handleResult helpers and returns what checkResponse yields from the response's code, message
 * and body.
 */
package com.quamenix.tools.data.repository

import com.quamenix.tools.common.base.BaseRepository
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.data.api.IntimacyListRequest
import com.quamenix.tools.data.api.SceneApiService
import com.quamenix.tools.data.api.SceneListRequest
import com.quamenix.tools.data.api.config.RetrofitConfig
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import com.quamenix.tools.data.model.remote.scene.SceneListData

class SceneRepository : BaseRepository() {

    /**
     * Created on first use, then shared by both request methods.
     */
    private val apiService: SceneApiService by lazy {
        RetrofitConfig.createService(SceneApiService::class.java)
    }

    suspend fun aiSceneList(
        current: Int,
        size: Int,
        sceneType: String,
        gender: Int,
    ): SceneListData {
        val plainBody = SceneListRequest(current, size, sceneType, gender)
        // Writes the request object before sending, under the same log tag that intimacyList uses.
        LogUtil.w("okhttp.OkHttpClient", "plainBody:$plainBody")
        val response = handleResult(requestIO { apiService.aiSceneList(plainBody) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * Unlike aiSceneList, gender may be null here and goes into the request as given.
     */
    suspend fun intimacyList(celebrity: String, gender: Int?): List<AIDetailsData> {
        val plainBody = IntimacyListRequest(celebrity, gender)
        LogUtil.w("okhttp.OkHttpClient", "plainBody:$plainBody")
        val response = handleResult(requestIO { apiService.intimacyList(plainBody) })
        return checkResponse(response.code(), response.message(), response.body())
    }

}
