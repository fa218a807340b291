package com.quamenix.tools.data.api

import com.quamenix.tools.common.base.BaseResponse
import com.quamenix.tools.data.model.remote.user.InviteBindData
import com.quamenix.tools.data.model.remote.user.LoginData
import com.quamenix.tools.data.model.remote.user.LoginValidData
import com.quamenix.tools.data.model.remote.user.UserInfoData
import com.quamenix.tools.data.model.remote.user.UserInfoDetailData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 用户域 API 服务。
 */
interface UserApiService {

    /** 按设备标识登录（未注册时可自动注册）。 */
    @POST("user/loginByIdentity")
    suspend fun loginByIdentity(@Body request: LoginByIdentityRequest): Response<BaseResponse<LoginData>>

    /** 按数美设备号登录。 */
    @POST("user/login")
    suspend fun login(@Body request: LoginRequest): Response<BaseResponse<LoginData>>

    /** 校验当前 token 是否有效。 */
    @POST("user/loginValid")
    suspend fun loginValid(): Response<BaseResponse<LoginValidData>>

    /** 获取当前用户信息。 */
    @POST("user/findUserInfo")
    suspend fun findUserInfo(): Response<BaseResponse<UserInfoData>>

    /** 获取用户详情（排行榜昵称）。 */
    @POST("user/userInfoDetail")
    suspend fun userInfoDetail(): Response<BaseResponse<UserInfoDetailData>>

    /** 修改用户信息（昵称）。 */
    @POST("user/updateUserInfo")
    suspend fun updateUserInfo(@Body request: UserInfoUpdateRequest): Response<BaseResponse<Boolean>>

    /** 绑定邀请码。 */
    @POST("user/inviteBind")
    suspend fun inviteBind(@Body request: InviteBindRequest): Response<BaseResponse<InviteBindData>>
}
