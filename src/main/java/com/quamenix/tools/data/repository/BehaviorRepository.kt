package com.quamenix.tools.data.repository

import com.quamenix.tools.common.base.BaseRepository
import com.quamenix.tools.data.api.BehaviorAddRequest
import com.quamenix.tools.data.api.SystemApiService
import com.quamenix.tools.data.api.config.RetrofitConfig

class BehaviorRepository : BaseRepository() {

    private val apiService: SystemApiService by lazy {
        RetrofitConfig.createService(SystemApiService::class.java)
    }

    /**
     * Reports one user behaviour. Callers pass the nine texts positionally in this order
     * (trigger value, module, behaviour type, page name, desc, desc, detail, referer, extra).
     */
    suspend fun behaviorAdd(
        act: String,
        itemType: String,
        actType: String,
        actName: String,
        page: String,
        referPage: String,
        reqParams: String,
        logEvent: String,
        phoneBrand: String,
    ): Boolean {
        val body = BehaviorAddRequest(act, itemType, actType, actName, page, referPage, reqParams, logEvent, phoneBrand)
        val response = handleResult(requestIO { apiService.behaviorAdd(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
