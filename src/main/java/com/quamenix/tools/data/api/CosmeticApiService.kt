package com.quamenix.tools.data.api

import com.quamenix.tools.common.base.BaseResponse
import com.quamenix.tools.data.model.remote.backpack.AvatarFrameData
import com.quamenix.tools.data.model.remote.backpack.AvatarFrameEquipData
import com.quamenix.tools.data.model.remote.backpack.AvatarFramePurchaseData
import com.quamenix.tools.data.model.remote.cosmetic.CosmeticEquipData
import com.quamenix.tools.data.model.remote.cosmetic.CosmeticPurchaseData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 装扮域 API 服务（聊天气泡、头像框）。
 */
interface CosmeticApiService {

    /** 购买装扮。 */
    @POST("v5/cosmetic/purchase")
    suspend fun cosmeticPurchase(@Body request: CosmeticPurchaseRequest): Response<BaseResponse<CosmeticPurchaseData>>

    /** 装备装扮。 */
    @POST("v5/cosmetic/equip")
    suspend fun cosmeticEquip(@Body request: CosmeticEquipRequest): Response<BaseResponse<CosmeticEquipData>>

    /** 查询头像框列表。 */
    @POST("v5/avatarFrame/list")
    suspend fun avatarFrameList(): Response<BaseResponse<List<AvatarFrameData>>>

    /** 装备头像框。 */
    @POST("v5/avatarFrame/equip")
    suspend fun avatarFrameEquip(@Body request: AvatarFrameEquipRequest): Response<BaseResponse<AvatarFrameEquipData>>

    /** 取消装备头像框。 */
    @POST("v5/avatarFrame/unequip")
    suspend fun avatarFrameUnequip(): Response<BaseResponse<AvatarFrameEquipData>>

    /** 购买头像框。 */
    @POST("v5/avatarFrame/purchase")
    suspend fun avatarFramePurchase(@Body request: AvatarFramePurchaseRequest): Response<BaseResponse<AvatarFramePurchaseData>>
}
