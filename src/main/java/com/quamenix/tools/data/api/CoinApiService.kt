package com.quamenix.tools.data.api

import com.quamenix.tools.common.base.BaseResponse
import com.quamenix.tools.data.model.remote.coin.BuyGiftQualificationData
import com.quamenix.tools.data.model.remote.coin.CoinBalanceData
import com.quamenix.tools.data.model.remote.coin.CoinFlowPageData
import com.quamenix.tools.data.model.remote.coin.V5CoinPackageData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 金币域 API 服务。
 */
interface CoinApiService {

    /**
     * 获取金币包列表。
     */
    @GET("v5/coin/packages")
    suspend fun packages(): Response<BaseResponse<List<V5CoinPackageData>>>

    /**
     * 买赠资格查询。
     */
    @GET("v5/coin/buy-gift/qualification")
    suspend fun buyGiftQualification(): Response<BaseResponse<BuyGiftQualificationData>>

    /**
     * 查询金币余额。
     */
    @GET("v5/coin/balance")
    suspend fun coinBalance(): Response<BaseResponse<CoinBalanceData>>

    /**
     * 分页查询金币流水。
     */
    @POST("v5/coin/flow/page")
    suspend fun coinFlowPage(@Body request: CoinFlowQueryRequest): Response<BaseResponse<CoinFlowPageData>>
}
