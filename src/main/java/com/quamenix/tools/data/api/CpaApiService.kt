package com.quamenix.tools.data.api

import com.quamenix.tools.common.base.BaseResponse
import com.quamenix.tools.data.model.remote.activity.ReferralAppConfigData
import retrofit2.Response
import retrofit2.http.POST

/**
 * 推广域 API 服务。
 */
interface CpaApiService {

    /** 获取推荐配置（含新人礼包角色）。 */
    @POST("cpa/referral/config")
    suspend fun referralConfig(): Response<BaseResponse<ReferralAppConfigData>>
}
