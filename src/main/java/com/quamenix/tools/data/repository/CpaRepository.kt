/*
 * Fetches the referral app configuration through a lazily created CpaApiService, passing the call
 * through requestIO, handleResult and checkResponse; the declared result may be null.
 */
package com.quamenix.tools.data.repository

import com.quamenix.tools.common.base.BaseRepository
import com.quamenix.tools.data.api.CpaApiService
import com.quamenix.tools.data.api.config.RetrofitConfig
import com.quamenix.tools.data.model.remote.activity.ReferralAppConfigData

class CpaRepository : BaseRepository() {

    private val apiService: CpaApiService by lazy {
        RetrofitConfig.createService(CpaApiService::class.java)
    }

    suspend fun referralConfig(): ReferralAppConfigData? {
        val response = handleResult(requestIO { apiService.referralConfig() })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
