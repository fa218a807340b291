/*
 * Backs the chat bubble settings screen by loading the bubble list for an AI, purchasing a
 * cosmetic and equipping one. Each action runs through launchRequest and writes its result to its
 * own LiveData. Any failure goes to the shared errorState. Both repositories are created lazily on
 * first use.
 */
package com.quamenix.tools.viewmodel.chat

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.chat.ChatBubbleItemData
import com.quamenix.tools.data.model.remote.cosmetic.CosmeticEquipData
import com.quamenix.tools.data.model.remote.cosmetic.CosmeticPurchaseData
import com.quamenix.tools.data.repository.ChatRepository
import com.quamenix.tools.data.repository.CosmeticRepository
import java.util.UUID

/**
 * 气泡设置
 */
class ChatBubbleSettingViewModel : BaseViewModel() {

    /**
     * Lazy, so the repository is only constructed when the first request runs, not when the
     * ViewModel is created.
     */
    private val chatRepository by lazy { ChatRepository() }
    private val cosmeticRepository by lazy { CosmeticRepository() }

    /** 气泡列表 LiveData */
    val chatBubbleListResult = MutableLiveData<List<ChatBubbleItemData>>()
    /** 购买结果 LiveData */
    val purchaseResult = MutableLiveData<CosmeticPurchaseData>()
    /** 装备结果 LiveData */
    val equipResult = MutableLiveData<CosmeticEquipData>()

    /**
     * 获取气泡列表
     */
    fun chatBubbleList(aiId: Long) {
        // The result is assigned with value rather than posted, which LiveData only allows on the
        // main thread, so the data block must run there.
        launchRequest(
            data = {
                chatBubbleListResult.value = chatRepository.chatBubbleList(aiId = aiId)
            },
            error = {
                errorState.value = it
            }
        )
    }

    /**
     * 购买气泡
     */
    fun purchase(cosmeticCode: String, aiId: Long) {
        // A new random UUID is generated inside every call, so each purchase attempt sends a
        // distinct idempotency key even for the same cosmetic code.
        launchRequest(
            data = {
                val idempotencyKey = UUID.randomUUID().toString()
                val data = cosmeticRepository.cosmeticPurchase(
                    cosmeticCode = cosmeticCode,
                    idempotencyKey = idempotencyKey,
                    aiId = aiId
                )
                purchaseResult.value = data
            },
            error = {
                errorState.value = it
            }
        )
    }

    /**
     * 装备气泡
     */
    fun equip(cosmeticCode: String, scopeType: String, aiId: Long) {
        // The scopeType string is forwarded unchanged to the repository.
        launchRequest(
            data = {
                equipResult.value = cosmeticRepository.cosmeticEquip(
                    cosmeticCode = cosmeticCode,
                    scopeType = scopeType,
                    aiId = aiId
                )
            },
            error = {
                errorState.value = it
            }
        )
    }
}
