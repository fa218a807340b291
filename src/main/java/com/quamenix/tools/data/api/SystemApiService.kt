/*
 * Declares the Retrofit endpoints for system setup, configuration, content, photo-together, VIP,
 * intimacy and ad-record calls. Each one is a suspend function that Retrofit turns into an HTTP
 * request against its configured base URL. Request classes from this package go out as bodies.
 * Every reply is wrapped in Response and then BaseResponse, so callers check the HTTP status first
 * and then unwrap the payload. The interface sets no required order between calls, including the
 * photo-together upload, template and generate requests.
 */
package com.quamenix.tools.data.api

import com.quamenix.tools.common.base.BaseResponse
import com.quamenix.tools.data.model.remote.SystemUpdataData
import com.quamenix.tools.data.model.remote.chat.IntimacyConfigData
import com.quamenix.tools.data.model.remote.chat.OpenVIPData
import com.quamenix.tools.data.model.remote.chat.VIPConfigData
import com.quamenix.tools.data.model.remote.harem.PhotoTogetherGenerateData
import com.quamenix.tools.data.model.remote.harem.PhotoTogetherRoleData
import com.quamenix.tools.data.model.remote.harem.PhotoTogetherTemplateData
import com.quamenix.tools.data.model.remote.harem.PhotoTogetherUploadData
import com.quamenix.tools.data.model.remote.system.AllConfigData
import com.quamenix.tools.data.model.remote.system.BannerConfigData
import com.quamenix.tools.data.model.remote.system.GiftConfigData
import com.quamenix.tools.data.model.remote.system.SystemInfoData
import com.quamenix.tools.data.model.remote.system.UnlockConfigGetAllData
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface SystemApiService {

    /**
     * Because the return type is Response, a non-2xx reply does not throw. The caller must check
     * isSuccessful before reading the BaseResponse body, while network failures still surface as
     * exceptions from the suspend call.
     */
    @POST("system/submitUserFeedback")
    suspend fun submitUserFeedback(@Body request: SubmitFeedbackRequest): Response<BaseResponse<Boolean>>

    @POST("system/loadingInitialSystemInfo")
    suspend fun loadingInitialSystemInfo(@Body request: LoadingInitialSystemInfoRequest): Response<BaseResponse<SystemInfoData>>

    @POST("system/getAllConfiguration")
    suspend fun getAllConfiguration(): Response<BaseResponse<AllConfigData>>

    @POST("system/closeApp")
    suspend fun closeApp(@Body request: CloseAppRequest): Response<BaseResponse<String>>

    @POST("system/openApp")
    suspend fun openApp(): Response<BaseResponse<String>>

    @POST("system/uploadUserErrorLogs")
    suspend fun uploadUserErrorLogs(@Body request: UploadErrorLogsRequest): Response<BaseResponse<String>>

    @POST("system/versionUpdate")
    suspend fun versionUpdate(@Body request: VersionUpdateRequest): Response<BaseResponse<SystemUpdataData>>

    @POST("system/closeVersionUpdate")
    suspend fun closeVersionUpdate(@Body request: CloseVersionUpdateRequest): Response<BaseResponse<Boolean>>

    // AI 角色一起拍接口
    @GET("ai/photo-together/roles")
    suspend fun photoTogetherRoles(): Response<BaseResponse<List<PhotoTogetherRoleData>>>

    @POST("ai/photo-together/upload")
    @Multipart
    suspend fun uploadPhotoTogetherImage(
        @Part file: MultipartBody.Part
    ): Response<BaseResponse<PhotoTogetherUploadData>>

    /**
     * templateType is appended to the URL as a query parameter on this GET.
     */
    @GET("ai/photo-together/templates")
    suspend fun photoTogetherTemplates(
        @Query("templateType") templateType: String
    ): Response<BaseResponse<List<PhotoTogetherTemplateData>>>

    @POST("ai/photo-together/generate")
    suspend fun photoTogetherGenerate(
        @Body request: PhotoTogetherGenerateRequest
    ): Response<BaseResponse<PhotoTogetherGenerateData>>

    @POST("content/unlock/config/getAll")
    suspend fun unlockConfigGetAll(): Response<BaseResponse<List<UnlockConfigGetAllData>>>

    @POST("content/upload/image/check")
    suspend fun checkUploadedImage(@Body request: UploadImageCheckRequest): Response<BaseResponse<Boolean>>

    @POST("content/tag/reportClick")
    suspend fun tagReportClick(@Body request: TagReportClickRequest): Response<BaseResponse<Boolean>>

    /**
     * This is the same single-part multipart upload as uploadPhotoTogetherImage, but the payload
     * comes back as a String.
     */
    @Multipart
    @POST("content/upload/image")
    suspend fun uploadImage(@Part file: MultipartBody.Part): Response<BaseResponse<String>>

    /**
     * When bannerPosition is null, which is the default, Retrofit leaves the parameter out of the
     * URL, so the request is sent without it.
     */
    @GET("content/banner/list")
    suspend fun bannerList(@Query("bannerPosition") bannerPosition: String? = null): Response<BaseResponse<List<BannerConfigData>>>

    @GET("giftConfig/list")
    suspend fun giftConfigList(): Response<BaseResponse<GiftConfigData>>

    /**
     * This POST also has no body, so the request carries an empty payload.
     */
    @POST("content/aiVip/gradeList")
    suspend fun aiVipGradeList(): Response<BaseResponse<VIPConfigData>>

    @POST("content/aiVip/add")
    suspend fun aiVipAdd(@Body request: VipAddRequest): Response<BaseResponse<OpenVIPData>>

    @POST("content/aiIntimacy/getAiIntimacy")
    suspend fun getAiIntimacy(): Response<BaseResponse<IntimacyConfigData>>

    @POST("system/behaviorAdd")
    suspend fun behaviorAdd(@Body request: BehaviorAddRequest): Response<BaseResponse<Boolean>>

    /**
     * The ad record is sent as a SyncAdRecordRequest, and the server replies with a Boolean
     * payload.
     */
    @POST("system/syncAdRecord")
    suspend fun syncAdRecord(@Body request: SyncAdRecordRequest): Response<BaseResponse<Boolean>>
}
