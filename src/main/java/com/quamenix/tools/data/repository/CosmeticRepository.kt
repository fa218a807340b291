/*
 * Buys and equips cosmetics, and lists, equips, unequips and buys avatar frames, through one
 * lazily created CosmeticApiService. Each method builds its body from its arguments, runs the call
 * in requestIO through handleResult, and returns checkResponse's result for the response code,
 * message and body. Both purchase methods take an idempotency key from the caller and put it into
 * the request unchanged.
 */
package com.quamenix.tools.data.repository

import com.quamenix.tools.common.base.BaseRepository
import com.quamenix.tools.data.api.AvatarFrameEquipRequest
import com.quamenix.tools.data.api.AvatarFramePurchaseRequest
import com.quamenix.tools.data.api.CosmeticApiService
import com.quamenix.tools.data.api.CosmeticEquipRequest
import com.quamenix.tools.data.api.CosmeticPurchaseRequest
import com.quamenix.tools.data.api.config.RetrofitConfig
import com.quamenix.tools.data.model.remote.backpack.AvatarFrameData
import com.quamenix.tools.data.model.remote.backpack.AvatarFrameEquipData
import com.quamenix.tools.data.model.remote.backpack.AvatarFramePurchaseData
import com.quamenix.tools.data.model.remote.cosmetic.CosmeticEquipData
import com.quamenix.tools.data.model.remote.cosmetic.CosmeticPurchaseData

class CosmeticRepository : BaseRepository() {

    private val apiService: CosmeticApiService by lazy {
        RetrofitConfig.createService(CosmeticApiService::class.java)
    }

    suspend fun cosmeticPurchase(cosmeticCode: String, idempotencyKey: String, aiId: Long): CosmeticPurchaseData {
        // The key is neither generated nor stored here, so whether a retry reuses it or a new
        // purchase gets a fresh one is up to the caller.
        val body = CosmeticPurchaseRequest(cosmeticCode, idempotencyKey, aiId)
        val response = handleResult(requestIO { apiService.cosmeticPurchase(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun cosmeticEquip(cosmeticCode: String, scopeType: String, aiId: Long): CosmeticEquipData {
        // scopeType is a free String placed by position between the cosmetic code and aiId.
        val body = CosmeticEquipRequest(cosmeticCode, scopeType, aiId)
        val response = handleResult(requestIO { apiService.cosmeticEquip(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun avatarFrameList(): List<AvatarFrameData> {
        val response = handleResult(requestIO { apiService.avatarFrameList() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun avatarFrameEquip(frameId: Long): AvatarFrameEquipData {
        val body = AvatarFrameEquipRequest(frameId)
        val response = handleResult(requestIO { apiService.avatarFrameEquip(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun avatarFrameUnequip(): AvatarFrameEquipData {
        // Takes no frame id, unlike avatarFrameEquip, yet returns the same AvatarFrameEquipData
        // type.
        val response = handleResult(requestIO { apiService.avatarFrameUnequip() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun avatarFramePurchase(frameId: Long, idempotencyKey: String): AvatarFramePurchaseData {
        // frameId is a Long as in avatarFrameEquip, and the key is passed through exactly as in
        // cosmeticPurchase.
        val body = AvatarFramePurchaseRequest(frameId, idempotencyKey)
        val response = handleResult(requestIO { apiService.avatarFramePurchase(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
