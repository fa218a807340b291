package com.quamenix.tools.data.api

import com.quamenix.tools.common.base.BaseResponse
import com.quamenix.tools.data.model.remote.activity.InviteFriendsData
import retrofit2.Response
import retrofit2.http.POST

/**
 * 签到/邀请域 API 服务。
 */
interface SignApiService {

    /** 查询已邀请的好友。 */
    @POST("sign/inviteFriends")
    suspend fun inviteFriends(): Response<BaseResponse<InviteFriendsData>>
}
