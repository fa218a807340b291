/*
 * Calls CosmeticRepository for the avatar frame list, equipping, unequipping and buying, and
 * publishes each answer to a LiveData. Every failure writes its message to errorState and leaves
 * the LiveData unchanged.
 */
package com.quamenix.tools.viewmodel.backpack

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.backpack.AvatarFrameData
import com.quamenix.tools.data.model.remote.backpack.AvatarFrameEquipData
import com.quamenix.tools.data.model.remote.backpack.AvatarFramePurchaseData
import com.quamenix.tools.data.repository.CosmeticRepository

/**
 * 背包：头像框列表、装备、卸下、购买。Equip and unequip share [equipResult].
 */
class BackpackViewModel : BaseViewModel() {

    private val cosmeticRepository by lazy { CosmeticRepository() }

    val avatarFrameListResult = MutableLiveData<List<AvatarFrameData>>()
    fun getAvatarFrameList() {
        launchRequest(
            data = {
                cosmeticRepository.avatarFrameList().apply {
                    avatarFrameListResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val equipResult = MutableLiveData<AvatarFrameEquipData>()
    /**
     * frameId is sent as given. The equipped state comes back in equipResult;
     * avatarFrameListResult is not reloaded.
     */
    fun equipAvatarFrame(frameId: Long) {
        launchRequest(
            data = {
                cosmeticRepository.avatarFrameEquip(frameId).apply {
                    equipResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * Sends no frame id. Its answer replaces the last equip answer in equipResult, so an observer
     * cannot tell from the LiveData alone which of the two calls produced it.
     */
    fun unequipAvatarFrame() {
        launchRequest(
            data = {
                cosmeticRepository.avatarFrameUnequip().apply {
                    equipResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val purchaseResult = MutableLiveData<AvatarFramePurchaseData>()
    /**
     * idempotencyKey is passed through untouched. Nothing here creates or stores it, so reusing
     * the same key when retrying one purchase is up to the caller.
     */
    fun purchaseAvatarFrame(frameId: Long, idempotencyKey: String) {
        launchRequest(
            data = {
                cosmeticRepository.avatarFramePurchase(frameId, idempotencyKey).apply {
                    purchaseResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }
}
