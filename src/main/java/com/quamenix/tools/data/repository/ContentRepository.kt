/*
 * Groups the content-side server calls behind one lazily created ContentApiService: member
 * packages and payment, the onboarding guide, custom roles, search, role configs, rankings and
 * intimacy, exclusive identities, ad tasks, harem features and the V5 unlock. Each method builds
 * its request body, if it has one, from its arguments by position. It runs the call inside
 * requestIO, feeds that to handleResult and returns what checkResponse yields for the code,
 * message and body. No state is kept besides the service. Several request classes serve more than
 * one endpoint, so changing one changes every call that builds it.
 */
package com.quamenix.tools.data.repository

import com.quamenix.tools.common.base.BaseRepository
import com.quamenix.tools.data.api.AdCompletionRequest
import com.quamenix.tools.data.api.AiAdClickStatAddRequest
import com.quamenix.tools.data.api.AiAdConfigDetailRequest
import com.quamenix.tools.data.api.AiAdConfigPageRequest
import com.quamenix.tools.data.api.AiIntimacyAddRequest
import com.quamenix.tools.data.api.AiScriptGenerateRequest
import com.quamenix.tools.data.api.CharacterDetailRequest
import com.quamenix.tools.data.api.ChatModeUnlockRequest
import com.quamenix.tools.data.api.ContentApiService
import com.quamenix.tools.data.api.CustomRoleUnlockRequest
import com.quamenix.tools.data.api.DressChangeUnlockRequest
import com.quamenix.tools.data.api.GuideHobbyTagsByGenderRequest
import com.quamenix.tools.data.api.GuideSubmitV5Request
import com.quamenix.tools.data.api.HaremColdPalaceRequest
import com.quamenix.tools.data.api.HaremJoinRequest
import com.quamenix.tools.data.api.HaremSleepUnlockRequest
import com.quamenix.tools.data.api.IdentitySaveRequest
import com.quamenix.tools.data.api.InitiationOfPaymentsV3Request
import com.quamenix.tools.data.api.MemberOrderPageRequest
import com.quamenix.tools.data.api.QueryPatmentRequest
import com.quamenix.tools.data.api.RankingRequest
import com.quamenix.tools.data.api.SearchQueryRequest
import com.quamenix.tools.data.api.UnlockDetailAddRequest
import com.quamenix.tools.data.api.UnlockRoleRelationRequest
import com.quamenix.tools.data.api.V5UnlockConsumeRequest
import com.quamenix.tools.data.api.V5UnlockOptionsRequest
import com.quamenix.tools.data.api.config.RetrofitConfig
import com.quamenix.tools.data.model.remote.PaymentV3Data
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import com.quamenix.tools.data.model.remote.chat.ChatModeUnlockData
import com.quamenix.tools.data.model.remote.role.MomentsGetData
import com.quamenix.tools.data.model.remote.chat.IdentitySaveData
import com.quamenix.tools.data.model.remote.chat.IntimacyBoostByAdData
import com.quamenix.tools.data.model.remote.harem.AiScriptGenerateData
import com.quamenix.tools.data.model.remote.harem.AiScriptItemData
import com.quamenix.tools.data.model.remote.harem.HaremCheckJoinData
import com.quamenix.tools.data.model.remote.harem.HaremSleepListData
import com.quamenix.tools.data.model.remote.harem.HaremSleepUnlockData
import com.quamenix.tools.data.model.remote.member.GiftNewUserPurchaseData
import com.quamenix.tools.data.model.remote.member.MemberPackageData
import com.quamenix.tools.data.model.remote.member.PayEntranceMethodData
import com.quamenix.tools.data.model.remote.member.V5MemberOrderPageData
import com.quamenix.tools.data.model.remote.ranking.AiIntimacyAddData
import com.quamenix.tools.data.model.remote.ranking.IntimacyRankingData
import com.quamenix.tools.data.model.remote.role.CharacterDetailData
import com.quamenix.tools.data.model.remote.role.CustomCreatePermissionData
import com.quamenix.tools.data.model.remote.role.GuideHobbyTagV5Data
import com.quamenix.tools.data.model.remote.role.GuidePreferenceV5Data
import com.quamenix.tools.data.model.remote.search.SearchQueryData
import com.quamenix.tools.data.model.remote.unlock.UnlockGrant
import com.quamenix.tools.data.model.remote.unlock.V5UnlockOptionData
import com.quamenix.tools.data.model.remote.user.AIConfigData

class ContentRepository : BaseRepository() {

    /**
     * Built on first use and kept for this repository's lifetime; lazy's default mode makes
     * concurrent first callers share one instance.
     */
    private val apiService: ContentApiService by lazy {
        RetrofitConfig.createService(ContentApiService::class.java)
    }

    // ====== 会员 / 支付 ======

    suspend fun memberPackageList(packageCode: String?): List<MemberPackageData> {
        // packageCode is handed to the service unchanged, null included; no default replaces a
        // null here.
        val response = handleResult(requestIO { apiService.memberPackageList(packageCode) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun giftNewUserPurchaseStatus(memberPackageId: Long): GiftNewUserPurchaseData {
        // memberPackageId is the only scalar Long argument in this class; the role ids further
        // down are Strings, apart from one Int.
        val response = handleResult(requestIO { apiService.giftNewUserPurchaseStatus(memberPackageId) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun paymentMethodList(): List<PayEntranceMethodData> {
        // The repository name paymentMethodList differs from the service method getPaymentMethodV3
        // it calls, so trace the endpoint by the latter.
        val response = handleResult(requestIO { apiService.getPaymentMethodV3() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun initiationOfPaymentsV3(priceId: String, payChannel: String, purchaseSource: String?): PaymentV3Data {
        // priceId and payChannel are both Strings placed by position, so swapping them still
        // compiles; purchaseSource may be null and is passed on as is.
        val body = InitiationOfPaymentsV3Request(priceId, payChannel, purchaseSource)
        val response = handleResult(requestIO { apiService.initiationOfPaymentsV3(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /** The server's payment state of order [orderNo] (the pay stand-in answers unpaid). */
    suspend fun queryPaymentResult(orderNo: String): String? {
        // The state comes back as a raw nullable String that this method does not interpret, so
        // callers decide which values count as paid.
        val body = QueryPatmentRequest(orderNo)
        val response = handleResult(requestIO { apiService.queryPaymentResult(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun memberOrderPage(pageNum: Int, pageSize: Int): V5MemberOrderPageData {
        // Page number and size go into MemberOrderPageRequest as given, with no bounds check here.
        val body = MemberOrderPageRequest(pageNum, pageSize)
        val response = handleResult(requestIO { apiService.memberOrderPage(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    // ====== 引导 / 自创角色 ======

    suspend fun guideHobbyTagsByGender(gender: Int): List<GuideHobbyTagV5Data> {
        // gender is sent as a bare Int; this class does not check which codes are valid.
        val body = GuideHobbyTagsByGenderRequest(gender)
        val response = handleResult(requestIO { apiService.guideHobbyTagsByGender(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun guideSubmitV5(
        gender: Int,
        tags: List<Long>?,
        characterTraits: String,
        hobbyPerformances: String,
        submitType: Int,
    ): GuidePreferenceV5Data? {
        // A null tags list is forwarded as null, not turned into an empty list. characterTraits
        // and hobbyPerformances are adjacent Strings, so their order must match
        // GuideSubmitV5Request's parameters.
        val body = GuideSubmitV5Request(gender, tags, characterTraits, hobbyPerformances, submitType)
        val response = handleResult(requestIO { apiService.guideSubmitV5(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun customCreatePermission(): CustomCreatePermissionData {
        val response = handleResult(requestIO { apiService.customCreatePermission() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun customRoleUnlock(adGroupId: String): Boolean {
        val body = CustomRoleUnlockRequest(adGroupId)
        val response = handleResult(requestIO { apiService.customRoleUnlock(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun searchQuery(keyword: String): SearchQueryData {
        // The request is built inline; the keyword is neither trimmed nor checked for emptiness,
        // so an empty string is sent as is.
        val response = handleResult(requestIO { apiService.searchQuery(SearchQueryRequest(keyword)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    // ====== 角色 / 排行 / 亲密度 ======

    suspend fun contentAiAdConfigPage(current: Int, size: Int, gender: Int, type: String): AIConfigData {
        // current, size and gender are adjacent Ints, so the positional call to
        // AiAdConfigPageRequest accepts them swapped without a compile error; keep the order in
        // step with that class.
        val body = AiAdConfigPageRequest(current, size, gender, type)
        val response = handleResult(requestIO { apiService.contentAiAdConfigPage(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun contentAiAdClickStatAdd(aiAdConfigId: String, clickSource: String): Boolean {
        val body = AiAdClickStatAddRequest(aiAdConfigId, clickSource)
        val response = handleResult(requestIO { apiService.contentAiAdClickStatAdd(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun getAiAdConfig(aiAdConfigId: String): AIDetailsData {
        val body = AiAdConfigDetailRequest(aiAdConfigId)
        // getAiAdConfig calls the service's aiAdConfigDetail. characterDetail below sends an id of
        // the same shape to a different service method and gets a different data type back.
        val response = handleResult(requestIO { apiService.aiAdConfigDetail(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun characterDetail(aiAdConfigId: String): CharacterDetailData {
        // CharacterDetailRequest, wrapping one id, is also built by momentsGet, identityGet and
        // haremCheckJoin, so a change to its fields affects all four endpoints.
        val body = CharacterDetailRequest(aiAdConfigId)
        val response = handleResult(requestIO { apiService.characterDetail(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun momentsGet(aiAdConfigId: String): MomentsGetData {
        val response = handleResult(requestIO { apiService.momentsGet(CharacterDetailRequest(aiAdConfigId)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun momentsUnlock(aiAdConfigId: String, adGroupId: String): Boolean {
        // momentsUnlock builds a DressChangeUnlockRequest with the config id first and the ad
        // group id second, the same body intimacyBoostByAd sends.
        val response = handleResult(requestIO { apiService.momentsUnlock(DressChangeUnlockRequest(aiAdConfigId, adGroupId)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun ranking(aiAdConfigId: String, gender: Int): IntimacyRankingData {
        val body = RankingRequest(aiAdConfigId, gender)
        val response = handleResult(requestIO { apiService.ranking(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun aiIntimacyAdd(aiAdConfigId: String, rewardType: String): AiIntimacyAddData {
        // rewardType is a free String; no allowed values are checked before sending.
        val body = AiIntimacyAddRequest(aiAdConfigId, rewardType)
        val response = handleResult(requestIO { apiService.aiIntimacyAdd(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun intimacyBoostByAd(aiAdConfigId: String, adGroupId: String): IntimacyBoostByAdData {
        // Shares DressChangeUnlockRequest with momentsUnlock; both arguments are Strings, so their
        // order must match that class.
        val body = DressChangeUnlockRequest(aiAdConfigId, adGroupId)
        val response = handleResult(requestIO { apiService.intimacyBoostByAd(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun contentAiAdUnlockDetailAdd(aiAdConfigId: String, unlockType: String, adGroupId: String, scene: String): Boolean {
        // Four Strings go into UnlockDetailAddRequest by position, so reordering that class's
        // fields would mix up the id, unlock type, ad group and scene with no compile error.
        val body = UnlockDetailAddRequest(aiAdConfigId, unlockType, adGroupId, scene)
        val response = handleResult(requestIO { apiService.contentAiAdUnlockDetailAdd(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun chatModeSave(aiAdConfigId: Int, chatMode: Int): ChatModeUnlockData {
        // Every other method here that takes aiAdConfigId takes it as a String, but this one takes
        // an Int, so callers holding the String id must convert it first.
        val body = ChatModeUnlockRequest(aiAdConfigId, chatMode)
        val response = handleResult(requestIO { apiService.chatModeSave(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    // ====== 专属身份 ======

    suspend fun identityGet(aiAdConfigId: String): IdentitySaveData {
        // identityGet reads through the shared CharacterDetailRequest and returns
        // IdentitySaveData, the same type as the save and both unlock calls, so one model serves
        // read, write and unlock.
        val body = CharacterDetailRequest(aiAdConfigId)
        val response = handleResult(requestIO { apiService.identityGet(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun identitySave(aiAdConfigId: String, exclusiveName: String, bgPersona: String, roleRelation: String): IdentitySaveData {
        // The three text fields follow the id as Strings placed by position; empty strings are
        // sent as they are.
        val body = IdentitySaveRequest(aiAdConfigId, exclusiveName, bgPersona, roleRelation)
        val response = handleResult(requestIO { apiService.identitySave(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun identityUnlockBgPersona(aiAdConfigId: String, adGroupId: String): IdentitySaveData {
        // Shares UnlockRoleRelationRequest with identityUnlockRoleRelation; the two differ only in
        // the service method they call.
        val body = UnlockRoleRelationRequest(aiAdConfigId, adGroupId)
        val response = handleResult(requestIO { apiService.identityUnlockBgPersona(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun identityUnlockRoleRelation(aiAdConfigId: String, adGroupId: String): IdentitySaveData {
        val body = UnlockRoleRelationRequest(aiAdConfigId, adGroupId)
        val response = handleResult(requestIO { apiService.identityUnlockRoleRelation(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    // ====== 任务 ======

    suspend fun adCompletion(eventId: String): Boolean {
        // Nothing here remembers past event ids, so calling this twice with one id sends two
        // requests.
        val body = AdCompletionRequest(eventId)
        val response = handleResult(requestIO { apiService.adCompletion(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    // ====== 后宫 ======

    suspend fun haremSleepList(): List<HaremSleepListData>? {
        // The return type is a nullable list, so callers must handle null as well as an empty
        // list.
        val response = handleResult(requestIO { apiService.haremSleepList() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun haremSleepUnlock(operationId: String, aiId: String, roleId: Int): HaremSleepUnlockData? {
        // The harem calls name a role by aiId as a String; this one also takes roleId as a
        // separate Int.
        val body = HaremSleepUnlockRequest(operationId, aiId, roleId)
        val response = handleResult(requestIO { apiService.haremSleepUnlock(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun haremColdPalace(aiId: String): String? {
        // The nullable String result is returned without any parsing.
        val body = HaremColdPalaceRequest(aiId)
        val response = handleResult(requestIO { apiService.haremColdPalace(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun aiScriptList(): List<AiScriptItemData>? {
        val response = handleResult(requestIO { apiService.aiScriptList() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun aiScriptGenerate(aiId: String, sceneType: String): AiScriptGenerateData? {
        // sceneType is forwarded as given; this class shares no state between aiScriptList and
        // this call, so generating needs no earlier list call here.
        val body = AiScriptGenerateRequest(aiId, sceneType)
        val response = handleResult(requestIO { apiService.aiScriptGenerate(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun haremJoin(aiId: String): Boolean? {
        // Returns Boolean?, so null is a third outcome that callers must handle besides true and
        // false.
        val body = HaremJoinRequest(aiId)
        val response = handleResult(requestIO { apiService.haremJoin(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun haremCheckJoin(aiId: String): HaremCheckJoinData? {
        // Reuses CharacterDetailRequest, putting aiId where the other callers put an aiAdConfigId.
        val body = CharacterDetailRequest(aiId)
        val response = handleResult(requestIO { apiService.haremCheckJoin(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    // ====== V5 统一解锁 ======

    suspend fun v5UnlockOptions(entryCode: String, aiId: Int?, resourceId: String): List<V5UnlockOptionData> {
        // aiId is a nullable Int here, unlike the String aiId of the harem calls, and a null is
        // passed through to V5UnlockOptionsRequest.
        val body = V5UnlockOptionsRequest(entryCode, aiId, resourceId)
        val response = handleResult(requestIO { apiService.v5UnlockOptions(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun v5UnlockConsume(
        entryCode: String,
        aiId: Int?,
        resourceId: String,
        unlockType: String,
        adGroupId: String?,
    ): UnlockGrant {
        // The first three arguments have the same shape as v5UnlockOptions. adGroupId may be null
        // and is forwarded as null, while the UnlockGrant result is non-nullable in this
        // signature.
        val body = V5UnlockConsumeRequest(entryCode, aiId, resourceId, unlockType, adGroupId)
        val response = handleResult(requestIO { apiService.v5UnlockConsume(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
