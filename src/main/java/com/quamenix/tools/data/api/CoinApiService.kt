package com.quamenix.tools.data.api

import com.quamenix.tools.common.base.BaseResponse
import com.quamenix.tools.data.model.remote.coin.BuyGiftQualificationData
import com.quamenix.tools.data.model.remote.coin.V5CoinPackageData
import retrofit2.Response
import retrofit2.http.GET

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
}
