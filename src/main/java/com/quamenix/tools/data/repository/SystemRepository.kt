/*
 * Reaches the system endpoints through one lazily created SystemApiService: full configuration,
 * app open, unlock configuration, intimacy settings, feedback, version checks, photo-together
 * templates and generation, ad records, banners and VIP grants. Each method builds or receives a
 * request body and runs the call inside requestIO. It passes the call through handleResult and
 * returns what checkResponse makes of the code, message and body. Two methods take ready-made
 * request objects from their callers instead of building them, so those callers own every field.
 */
package com.quamenix.tools.data.repository

import com.quamenix.tools.data.model.remote.harem.PhotoTogetherTemplateData
import com.quamenix.tools.common.base.BaseRepository
import com.quamenix.tools.data.api.CloseVersionUpdateRequest
import com.quamenix.tools.data.api.PhotoTogetherGenerateRequest
import com.quamenix.tools.data.api.SubmitFeedbackRequest
import com.quamenix.tools.data.api.SyncAdRecordRequest
import com.quamenix.tools.data.api.SystemApiService
import com.quamenix.tools.data.api.VersionUpdateRequest
import com.quamenix.tools.data.api.VipAddRequest
import com.quamenix.tools.data.api.config.RetrofitConfig
import com.quamenix.tools.data.model.remote.SystemUpdataData
import com.quamenix.tools.data.model.remote.chat.IntimacyConfigData
import com.quamenix.tools.data.model.remote.chat.OpenVIPData
import com.quamenix.tools.data.model.remote.harem.PhotoTogetherGenerateData
import com.quamenix.tools.data.model.remote.system.AllConfigData
import com.quamenix.tools.data.model.remote.system.BannerConfigData
import com.quamenix.tools.data.model.remote.system.UnlockConfigGetAllData

class SystemRepository : BaseRepository() {

    private val apiService: SystemApiService by lazy {
        RetrofitConfig.createService(SystemApiService::class.java)
    }

    suspend fun getAllConfiguration(): AllConfigData {
        val response = handleResult(requestIO { apiService.getAllConfiguration() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun openApp(): String? {
        // openApp sends no body and hands back a nullable String unparsed.
        val response = handleResult(requestIO { apiService.openApp() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun unlockConfigGetAll(): List<UnlockConfigGetAllData> {
        val response = handleResult(requestIO { apiService.unlockConfigGetAll() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun getAiIntimacy(): IntimacyConfigData {
        val response = handleResult(requestIO { apiService.getAiIntimacy() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun submitUserFeedback(aiTask: String, interactiveScene: String, chatCelebrity: String): Boolean {
        // Three Strings go into SubmitFeedbackRequest by position; empty values are not filtered
        // out.
        val body = SubmitFeedbackRequest(aiTask, interactiveScene, chatCelebrity)
        val response = handleResult(requestIO { apiService.submitUserFeedback(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun versionUpdate(versionCode: Int, channel: String): SystemUpdataData? {
        // versionCode is an Int and channel a String. The return type allows null, so callers must
        // handle a missing update result.
        val body = VersionUpdateRequest(versionCode, channel)
        val response = handleResult(requestIO { apiService.versionUpdate(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun closeVersionUpdate(subChannelId: String, userId: String): Boolean {
        // subChannelId and userId are both Strings placed by position, so swapping them still
        // compiles.
        val body = CloseVersionUpdateRequest(subChannelId, userId)
        val response = handleResult(requestIO { apiService.closeVersionUpdate(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun photoTogetherGenerate(request: PhotoTogetherGenerateRequest): PhotoTogetherGenerateData {
        // The caller builds PhotoTogetherGenerateRequest itself, and this method adds nothing to
        // it.
        val response = handleResult(requestIO { apiService.photoTogetherGenerate(request) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /** Sends one ad event record (see AdsViewModel). */
    suspend fun syncAdRecord(request: SyncAdRecordRequest): Boolean {
        // The request arrives fully built and is sent unchanged; each call sends exactly one
        // request.
        val response = handleResult(requestIO { apiService.syncAdRecord(request) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun bannerList(bannerPosition: String?): List<BannerConfigData> {
        // bannerPosition may be null and is forwarded as null.
        val response = handleResult(requestIO { apiService.bannerList(bannerPosition) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun aiVipAdd(vipGradeId: String): OpenVIPData {
        // The request is built inline from the grade id alone.
        val response = handleResult(requestIO { apiService.aiVipAdd(VipAddRequest(vipGradeId)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun photoTogetherTemplates(templateType: String): List<PhotoTogetherTemplateData> {
        // templateType goes to the service as a bare String, not wrapped in a request class here.
        val response = handleResult(requestIO { apiService.photoTogetherTemplates(templateType) })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
