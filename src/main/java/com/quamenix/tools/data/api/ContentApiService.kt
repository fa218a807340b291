/*
 * Declares the content-domain HTTP endpoints as a Retrofit interface: Retrofit generates the
 * implementation and resolves each relative path against its base URL, with paths under content/,
 * ai/ and v5/. Every method is a suspend function returning Response<BaseResponse<T>>, so a caller
 * checks the HTTP status on Response first and only then reads the BaseResponse envelope. All
 * calls are POST except haremOverview, the only GET; most send a JSON @Body, while
 * memberPackageList and giftNewUserPurchaseStatus send @Query values, and a null packageCode is
 * left out of the URL. Request types are shared: CharacterDetailRequest drives the detail-tab,
 * identity, moments and harem join-check queries, and DressChangeUnlockRequest also serves
 * intimacyBoostByAd and momentsUnlock.
 */
package com.quamenix.tools.data.api

import com.quamenix.tools.common.base.BaseResponse
import com.quamenix.tools.data.model.remote.PaymentV3Data
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import com.quamenix.tools.data.model.remote.chat.ChatModeUnlockData
import com.quamenix.tools.data.model.remote.chat.DressChangeData
import com.quamenix.tools.data.model.remote.chat.IdentitySaveData
import com.quamenix.tools.data.model.remote.chat.IntimacyBoostByAdData
import com.quamenix.tools.data.model.remote.harem.AiScriptGenerateData
import com.quamenix.tools.data.model.remote.harem.AiScriptItemData
import com.quamenix.tools.data.model.remote.harem.GuessWineChatData
import com.quamenix.tools.data.model.remote.harem.GuessWineEntryData
import com.quamenix.tools.data.model.remote.harem.GuessWineFinishData
import com.quamenix.tools.data.model.remote.harem.GuessWinePlayData
import com.quamenix.tools.data.model.remote.harem.GuessWinePunishData
import com.quamenix.tools.data.model.remote.harem.GuessWineStartData
import com.quamenix.tools.data.model.remote.harem.HaremBathData
import com.quamenix.tools.data.model.remote.harem.HaremCheckJoinData
import com.quamenix.tools.data.model.remote.harem.HaremCosmeticData
import com.quamenix.tools.data.model.remote.harem.HaremCosmeticEquipData
import com.quamenix.tools.data.model.remote.harem.HaremDungeonConfigData
import com.quamenix.tools.data.model.remote.harem.HaremDungeonStatusData
import com.quamenix.tools.data.model.remote.harem.HaremExpandData
import com.quamenix.tools.data.model.remote.harem.HaremSleepListData
import com.quamenix.tools.data.model.remote.harem.HaremSleepUnlockData
import com.quamenix.tools.data.model.remote.member.GiftNewUserPurchaseData
import com.quamenix.tools.data.model.remote.member.MemberPackageData
import com.quamenix.tools.data.model.remote.member.MemberSubscribeData
import com.quamenix.tools.data.model.remote.member.MemberSubscribeRequest
import com.quamenix.tools.data.model.remote.member.PayEntranceMethodData
import com.quamenix.tools.data.model.remote.member.V5MemberOrderPageData
import com.quamenix.tools.data.model.remote.ranking.AiIntimacyAddData
import com.quamenix.tools.data.model.remote.ranking.HallOfFameData
import com.quamenix.tools.data.model.remote.ranking.IntimacyData
import com.quamenix.tools.data.model.remote.ranking.IntimacyRankingData
import com.quamenix.tools.data.model.remote.role.AlbumListData
import com.quamenix.tools.data.model.remote.role.CharacterDetailData
import com.quamenix.tools.data.model.remote.role.CustomCreatePermissionData
import com.quamenix.tools.data.model.remote.role.GuideHobbyTagV5Data
import com.quamenix.tools.data.model.remote.role.GuideHobbyTagsData
import com.quamenix.tools.data.model.remote.role.GuidePreferenceV5Data
import com.quamenix.tools.data.model.remote.role.MomentsGetData
import com.quamenix.tools.data.model.remote.role.UserLoveData
import com.quamenix.tools.data.model.remote.search.SearchQueryData
import com.quamenix.tools.data.model.remote.search.SearchSuggestData
import com.quamenix.tools.data.model.remote.unlock.UnlockGrant
import com.quamenix.tools.data.model.remote.unlock.V5UnlockOptionData
import com.quamenix.tools.data.model.remote.user.AIConfigData
import com.quamenix.tools.data.model.remote.user.MyRoleListData
import com.quamenix.tools.data.model.remote.user.RoleListData
import com.quamenix.tools.data.model.remote.user.RolePageListData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 内容域 API 服务。
 */
interface ContentApiService {

    /**
     * 提交引导偏好。
     */
    @POST("content/guide/submit")
    suspend fun guideSubmit(@Body request: GuideSubmitRequest): Response<BaseResponse<UserLoveData>>

    /** 提交引导偏好（V5）。 */
    @POST("content/guide/submitV5")
    suspend fun guideSubmitV5(@Body request: GuideSubmitV5Request): Response<BaseResponse<GuidePreferenceV5Data>>

    /** 获取引导兴趣标签。 */
    @POST("content/guide/hobbyTags")
    suspend fun guideHobbyTags(): Response<BaseResponse<List<GuideHobbyTagsData>>>

    /** 按性别获取引导兴趣标签。 */
    @POST("content/guide/hobbyTagsByGender")
    suspend fun guideHobbyTagsByGender(@Body request: GuideHobbyTagsByGenderRequest): Response<BaseResponse<List<GuideHobbyTagV5Data>>>

    /**
     * 分页查询角色列表。
     */
    @POST("content/recommend/all")
    suspend fun recommendAll(@Body request: RecommendAllRequest): Response<BaseResponse<RolePageListData>>

    /**
     * 推荐角色。
     */
    @POST("content/recommend/featured")
    suspend fun recommendFeatured(@Body request: RecommendFeaturedRequest): Response<BaseResponse<List<RoleListData>>>

    /**
     * 查询我的角色列表。
     */
    @POST("content/myRole/list")
    suspend fun myRoleList(): Response<BaseResponse<List<MyRoleListData>>>

    /**
     * 获取会员包列表。
     */
    @POST("content/member/member-package/list")
    suspend fun memberPackageList(
        @Query("packageCode") packageCode: String? = null,
    ): Response<BaseResponse<List<MemberPackageData>>>

    /**
     * 会员礼包-新用户购买状态查询（按 memberPackageId）。
     */
    @POST("content/member/gift-new-user/purchase-status")
    suspend fun giftNewUserPurchaseStatus(
        @Query("memberPackageId") memberPackageId: Long,
    ): Response<BaseResponse<GiftNewUserPurchaseData>>

    /**
     * 开通会员。
     */
    @POST("content/member/subscribe")
    suspend fun memberSubscribe(@Body request: MemberSubscribeRequest): Response<BaseResponse<MemberSubscribeData>>

    /**
     * AI 配置分页查询。
     */
    @POST("content/aiAdConfig/page")
    suspend fun contentAiAdConfigPage(@Body request: AiAdConfigPageRequest): Response<BaseResponse<AIConfigData>>

    /**
     * 广告解锁状态查询。
     */
    @POST("content/aiAdUnlockDetail/isUnlocked")
    suspend fun contentAiAdUnlockDetailIsUnlocked(@Body request: IsUnlockedRequest): Response<BaseResponse<Boolean>>

    /**
     * 添加广告解锁记录。
     */
    @POST("content/aiAdUnlockDetail/add")
    suspend fun contentAiAdUnlockDetailAdd(@Body request: UnlockDetailAddRequest): Response<BaseResponse<Boolean>>

    /** 看广告提升亲密度。 */
    @POST("content/intimacy/boostByAd")
    suspend fun intimacyBoostByAd(@Body request: DressChangeUnlockRequest): Response<BaseResponse<IntimacyBoostByAdData>>

    /** 获取支付方式列表。 */
    @POST("content/member/getPaymentMethodV3")
    suspend fun getPaymentMethodV3(): Response<BaseResponse<List<PayEntranceMethodData>>>

    /**
     * 发起支付。
     */
    @POST("content/member/initiationOfPaymentsV3")
    suspend fun initiationOfPaymentsV3(@Body request: InitiationOfPaymentsV3Request): Response<BaseResponse<PaymentV3Data>>

    /**
     * 查询支付结果。
     */
    @POST("content/member/queryPaymentResult")
    suspend fun queryPaymentResult(@Body request: QueryPatmentRequest): Response<BaseResponse<String>>

    /**
     * 获取角色详情。
     */
    @POST("content/character/detail")
    suspend fun characterDetail(@Body request: CharacterDetailRequest): Response<BaseResponse<CharacterDetailData>>

    /**
     * Posts a RankingRequest to content/aiAdConfig/ranking and returns the ranking as
     * IntimacyRankingData. The path shares the aiAdConfig prefix with the config paging, config
     * detail and celebrityHall endpoints, while the single-entry lookup below sits under
     * content/aiRanking, so changing one prefix does not move the other. Because it is suspend
     * with a Response return type, it must run inside a coroutine. A non-2xx status comes back
     * through Response.isSuccessful rather than as an exception, but network and body-conversion
     * failures still throw to the caller.
     */
    @POST("content/aiAdConfig/ranking")
    suspend fun ranking(@Body request: RankingRequest): Response<BaseResponse<IntimacyRankingData>>

    /**
     * Posts a RankingDetailRequest to content/aiRanking/detail and returns IntimacyData, which is
     * a different payload type from the IntimacyRankingData list above, so the list and the detail
     * are parsed into separate models. The request class is also separate from RankingRequest, so
     * a field added to one is not sent by the other. A caller that opens a detail from a list row
     * has to copy the needed identifiers from the list model into this request itself.
     */
    @POST("content/aiRanking/detail")
    suspend fun aiRankingDetail(@Body request: RankingDetailRequest): Response<BaseResponse<IntimacyData>>

    /**
     * Posts a CelebrityHallRequest to content/aiAdConfig/celebrityHall and returns HallOfFameData
     * in the same BaseResponse envelope. The request has no default arguments at this level, so
     * the caller builds the whole request object. The converter configured on the Retrofit
     * instance serializes that object, which means its property names become the JSON keys unless
     * the converter maps them differently. Renaming a property in CelebrityHallRequest can
     * therefore change what the server receives.
     */
    @POST("content/aiAdConfig/celebrityHall")
    suspend fun celebrityHall(@Body request: CelebrityHallRequest): Response<BaseResponse<HallOfFameData>>

    /**
     * 生成剧本。
     */
    @POST("content/aiScript/generate")
    suspend fun aiScriptGenerate(@Body request: AiScriptGenerateRequest): Response<BaseResponse<AiScriptGenerateData>>

    /**
     * 获取预设剧本列表。
     */
    @POST("content/aiScript/list")
    suspend fun aiScriptList(): Response<BaseResponse<List<AiScriptItemData>>>

    /** 搜索角色。 */
    @POST("content/search/query")
    suspend fun searchQuery(@Body request: SearchQueryRequest): Response<BaseResponse<SearchQueryData>>

    /** 搜索联想建议。 */
    @POST("content/search/suggest")
    suspend fun searchSuggest(@Body request: SearchSuggestRequest): Response<BaseResponse<SearchSuggestData>>

    // ====== 角色详情页标签页内容接口 ======

    /** 查询私密相册列表。 */
    @POST("v5/privateAlbum/list")
    suspend fun privateAlbumList(@Body request: CharacterDetailRequest): Response<BaseResponse<List<AlbumListData>>>

    /** 解锁私密相册。 */
    @POST("content/privateAlbum/unlock")
    suspend fun privateAlbumUnlock(@Body request: PrivateAlbumUnlockRequest): Response<BaseResponse<Boolean>>

    /** 解锁私密相册（v5）。 */
    @POST("v5/privateAlbum/unlock")
    suspend fun v5PrivateAlbumUnlock(@Body request: V5PrivateAlbumUnlockRequest): Response<BaseResponse<Boolean>>

    /** 查询聊天模式。 */
    @POST("content/chatMode/get")
    suspend fun chatModeGet(@Body request: CharacterDetailRequest): Response<BaseResponse<ChatModeUnlockData>>

    /** 解锁聊天模式。 */
    @POST("content/chatMode/unlock")
    suspend fun chatModeUnlock(@Body request: ChatModeUnlockRequest): Response<BaseResponse<ChatModeUnlockData>>

    /** 切换当前激活的聊天模式。 */
    @POST("content/chatMode/save")
    suspend fun chatModeSave(@Body request: ChatModeUnlockRequest): Response<BaseResponse<ChatModeUnlockData>>

    /** 保存换装（v5）。 */
    @POST("v5/dressChange/save")
    suspend fun v5DressChangeSave(@Body request: V5DressChangeSaveRequest): Response<BaseResponse<Boolean>>

    /** 查询换装列表。 */
    @POST("content/dressChange/get")
    suspend fun dressChangeGet(@Body request: CharacterDetailRequest): Response<BaseResponse<DressChangeData>>

    /** 选择换装（切换激活）。 */
    @POST("content/dressChange/save")
    suspend fun dressChangeSave(@Body request: DressChangeSaveRequest): Response<BaseResponse<Boolean>>

    /** 解锁换装。 */
    @POST("content/dressChange/unlock")
    suspend fun dressChangeUnlock(@Body request: DressChangeUnlockRequest): Response<BaseResponse<Boolean>>

    /** 解锁换装（v5）。 */
    @POST("v5/dressChange/unlock")
    suspend fun v5DressChangeUnlock(@Body request: V5DressChangeUnlockRequest): Response<BaseResponse<Boolean>>

    /** 查询当前身份信息。 */
    @POST("content/identity/get")
    suspend fun identityGet(@Body request: CharacterDetailRequest): Response<BaseResponse<IdentitySaveData>>

    /** 保存身份。 */
    @POST("content/identity/save")
    suspend fun identitySave(@Body request: IdentitySaveRequest): Response<BaseResponse<IdentitySaveData>>

    /** 解锁相互关系。 */
    @POST("content/identity/unlockRoleRelation")
    suspend fun identityUnlockRoleRelation(@Body request: UnlockRoleRelationRequest): Response<BaseResponse<IdentitySaveData>>

    /** 解锁背景设定。 */
    @POST("content/identity/unlockBgPersona")
    suspend fun identityUnlockBgPersona(@Body request: UnlockRoleRelationRequest): Response<BaseResponse<IdentitySaveData>>

    /** 朋友圈获取动态列表。 */
    @POST("content/moments/get")
    suspend fun momentsGet(@Body request: CharacterDetailRequest): Response<BaseResponse<MomentsGetData>>

    /** 朋友圈解锁。 */
    @POST("content/moments/unlock")
    suspend fun momentsUnlock(@Body request: DressChangeUnlockRequest): Response<BaseResponse<Boolean>>

    // ====== 猜酒游戏（Guess Wine）接口 ======

    /** 后宫 - 猜酒游戏入口。 */
    @POST("content/harem/guessWine/entry")
    suspend fun guessWineEntry(@Body request: GuessWineEntryRequest): Response<BaseResponse<GuessWineEntryData>>

    /** 后宫 - 猜酒游戏开始。 */
    @POST("content/harem/guessWine/start")
    suspend fun guessWineStart(@Body request: GuessWineStartRequest): Response<BaseResponse<GuessWineStartData>>

    /** 后宫 - 猜酒游戏进行一轮。 */
    @POST("content/harem/guessWine/play")
    suspend fun guessWinePlay(@Body request: GuessWinePlayRequest): Response<BaseResponse<GuessWinePlayData>>

    /** 后宫 - 猜酒游戏结束。 */
    @POST("content/harem/guessWine/finish")
    suspend fun guessWineFinish(@Body request: GuessWineGameRequest): Response<BaseResponse<GuessWineFinishData>>

    /** 后宫 - 猜酒游戏惩罚。 */
    @POST("content/harem/guessWine/punish")
    suspend fun guessWinePunish(@Body request: GuessWinePunishRequest): Response<BaseResponse<GuessWinePunishData>>

    /** 后宫 - 猜酒游戏放弃。 */
    @POST("content/harem/guessWine/abandon")
    suspend fun guessWineAbandon(@Body request: GuessWineGameRequest): Response<BaseResponse<String>>

    /** 后宫 - 猜酒游戏聊天。 */
    @POST("content/harem/guessWine/chat")
    suspend fun guessWineChat(@Body request: GuessWineChatRequest): Response<BaseResponse<GuessWineChatData>>

    // ====== 后宫服务接口 ======

    /** 后宫 - 加入后宫。 */
    @POST("ai/harem/join")
    suspend fun haremJoin(@Body request: HaremJoinRequest): Response<BaseResponse<Boolean>>

    /** 后宫 - 检查加入状态。 */
    @POST("content/harem/checkJoin")
    suspend fun haremCheckJoin(@Body request: CharacterDetailRequest): Response<BaseResponse<HaremCheckJoinData>>

    /** 后宫 - 解锁入睡。 */
    @POST("ai/harem/sleepUnlock")
    suspend fun haremSleepUnlock(@Body request: HaremSleepUnlockRequest): Response<BaseResponse<HaremSleepUnlockData>>

    /** 后宫 - 冷宫。 */
    @POST("ai/harem/coldPalace")
    suspend fun haremColdPalace(@Body request: HaremColdPalaceRequest): Response<BaseResponse<String>>

    /** 后宫 - 沐浴。 */
    @POST("ai/harem/bath")
    suspend fun haremBath(@Body request: HaremBathRequest): Response<BaseResponse<HaremBathData>>

    /** 后宫 - 玩法配置参数查询。 */
    @POST("content/harem/dungeonConfig")
    suspend fun haremDungeonConfig(): Response<BaseResponse<HaremDungeonConfigData>>

    /** 后宫 - 地下城状态查询。 */
    @POST("content/harem/dungeonStatus")
    suspend fun haremDungeonStatus(): Response<BaseResponse<HaremDungeonStatusData>>

    /** 后宫 - 概览查询。 */
    @GET("ai/harem/overview")
    suspend fun haremOverview(): Response<BaseResponse<HaremExpandData>>

    /** 后宫 - 扩列解锁。 */
    @POST("ai/harem/expand")
    suspend fun haremExpand(@Body request: HaremExpandUnlockRequest): Response<BaseResponse<HaremExpandData>>

    /** 查询头饰列表。 */
    @POST("ai/harem/headwear/list")
    suspend fun haremHeadwearList(@Body request: HaremCosmeticListRequest): Response<BaseResponse<List<HaremCosmeticData>>>

    /** 查询宫殿皮肤列表。 */
    @POST("ai/harem/palace/list")
    suspend fun haremPalaceList(@Body request: HaremCosmeticListRequest): Response<BaseResponse<List<HaremCosmeticData>>>

    /** 装备道具。 */
    @POST("ai/harem/cosmetic/equip")
    suspend fun haremCosmeticEquip(@Body request: HaremCosmeticEquipRequest): Response<BaseResponse<HaremCosmeticEquipData>>

    // ====== 查询可入睡角色列表 ======

    /** 查询可入睡角色列表。 */
    @POST("content/harem/sleepList")
    suspend fun haremSleepList(): Response<BaseResponse<List<HaremSleepListData>>>

    // ====== 角色、亲密度、自创角色、订单、任务 ======

    /** 获取单个 AI 角色配置。 */
    @POST("content/aiAdConfig/detail")
    suspend fun aiAdConfigDetail(@Body request: AiAdConfigDetailRequest): Response<BaseResponse<AIDetailsData>>

    /** 记录角色点击。 */
    @POST("content/aiAdClickStat/add")
    suspend fun contentAiAdClickStatAdd(@Body request: AiAdClickStatAddRequest): Response<BaseResponse<Boolean>>

    /** 增加亲密度（如看激励视频）。 */
    @POST("content/aiIntimacy/add")
    suspend fun aiIntimacyAdd(@Body request: AiIntimacyAddRequest): Response<BaseResponse<AiIntimacyAddData>>

    /** 查询自创角色权限。 */
    @POST("content/customRole/createPermission")
    suspend fun customCreatePermission(): Response<BaseResponse<CustomCreatePermissionData>>

    /** 看广告解锁自创角色。 */
    @POST("content/customRole/unlock")
    suspend fun customRoleUnlock(@Body request: CustomRoleUnlockRequest): Response<BaseResponse<Boolean>>

    /** 分页查询会员订单。 */
    @POST("content/member/order/page")
    suspend fun memberOrderPage(@Body request: MemberOrderPageRequest): Response<BaseResponse<V5MemberOrderPageData>>

    /** 上报任务广告完成。 */
    @POST("content/task/adCompletion")
    suspend fun adCompletion(@Body request: AdCompletionRequest): Response<BaseResponse<Boolean>>

    // ====== V5 统一解锁 ======

    /** 查询解锁点可用的解锁方式。 */
    @POST("v5/unlock/options")
    suspend fun v5UnlockOptions(@Body request: V5UnlockOptionsRequest): Response<BaseResponse<List<V5UnlockOptionData>>>

    /** 按所选方式解锁，返回解锁凭证。 */
    @POST("v5/unlock/consume")
    suspend fun v5UnlockConsume(@Body request: V5UnlockConsumeRequest): Response<BaseResponse<UnlockGrant>>
}
