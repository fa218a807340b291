/*
 * Fetches the coin package list, the gift-buying qualification and pages of the coin flow through
 * one CoinApiService. Each method runs its service call inside requestIO, passes that through
 * handleResult, and returns what checkResponse yields for the response code, message and body. The
 * repository keeps no state besides the service, so its methods can be called in any order.
 */
package com.quamenix.tools.data.repository

import com.quamenix.tools.common.base.BaseRepository
import com.quamenix.tools.data.api.CoinApiService
import com.quamenix.tools.data.api.CoinFlowQueryRequest
import com.quamenix.tools.data.api.config.RetrofitConfig
import com.quamenix.tools.data.model.remote.coin.BuyGiftQualificationData
import com.quamenix.tools.data.model.remote.coin.CoinFlowPageData
import com.quamenix.tools.data.model.remote.coin.V5CoinPackageData

class CoinRepository : BaseRepository() {

    /**
     * Created on the first call that needs it and then kept for the life of this repository;
     * Kotlin's lazy synchronizes that first creation by default.
     */
    private val apiService: CoinApiService by lazy {
        RetrofitConfig.createService(CoinApiService::class.java)
    }

    suspend fun packages(): List<V5CoinPackageData> {
        val response = handleResult(requestIO { apiService.packages() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun buyGiftQualification(): BuyGiftQualificationData? {
        val response = handleResult(requestIO { apiService.buyGiftQualification() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun coinFlowPage(pageNum: Int, pageSize: Int): CoinFlowPageData? {
        // pageNum and pageSize go into the request body unchanged and in that order; no range is
        // checked here, so zero or negative values are sent as given.
        val body = CoinFlowQueryRequest(pageNum, pageSize)
        val response = handleResult(requestIO { apiService.coinFlowPage(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
