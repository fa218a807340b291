/*
 * Loads the adventure status through BaseRepository's request helpers and returns what
 * checkResponse makes of the response code, message and body.
 */
package com.quamenix.tools.data.repository

import com.quamenix.tools.common.base.BaseRepository
import com.quamenix.tools.data.api.AdventureApiService
import com.quamenix.tools.data.api.config.RetrofitConfig
import com.quamenix.tools.data.model.remote.adventure.AdventureStatusData

class AdventureRepository : BaseRepository() {

    /**
     * Built on the first call, not when the repository is created.
     */
    private val apiService: AdventureApiService by lazy {
        RetrofitConfig.createService(AdventureApiService::class.java)
    }

    suspend fun adventureStatus(): AdventureStatusData {
        val response = handleResult(requestIO { apiService.adventureStatus() })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
