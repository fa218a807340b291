/*
 * Reads, saves and unlocks parts of a role's identity through ContentRepository. All four calls
 * return IdentitySaveData, each into its own LiveData, so the screen can tell a fetch from a save
 * or from either ad unlock.
 */
package com.quamenix.tools.viewmodel.chat

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.chat.IdentitySaveData
import com.quamenix.tools.data.repository.ContentRepository

/**
 * 专属身份：称呼、背景人设、相互关系的查询、保存和看广告解锁。
 */
class ChangeNameViewModel : BaseViewModel() {

    private val contentRepository by lazy { ContentRepository() }

    val identityGetResult = MutableLiveData<IdentitySaveData>()
    /**
     * aiAdConfigId selects the role whose identity is fetched; the answer has the same type a save
     * returns.
     */
    fun identityGet(aiAdConfigId: String) {
        launchRequest(
            data = {
                contentRepository.identityGet(aiAdConfigId).apply {
                    identityGetResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val identitySaveResult = MutableLiveData<IdentitySaveData>()
    /**
     * All three texts are sent in one request as given; nothing here checks them for emptiness or
     * length.
     */
    fun identitySave(aiAdConfigId: String, exclusiveName: String, bgPersona: String, roleRelation: String) {
        launchRequest(
            data = {
                contentRepository.identitySave(aiAdConfigId, exclusiveName, bgPersona, roleRelation).apply {
                    identitySaveResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val identityUnlockBgPersonaResult = MutableLiveData<IdentitySaveData>()
    /**
     * adGroupId identifies the watched ad group. The updated identity arrives in
     * identityUnlockBgPersonaResult, and a failure shows up only in errorState.
     */
    fun identityUnlockBgPersona(aiAdConfigId: String, adGroupId: String) {
        launchRequest(
            data = {
                contentRepository.identityUnlockBgPersona(aiAdConfigId, adGroupId).apply {
                    identityUnlockBgPersonaResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val identityUnlockRoleRelationResult = MutableLiveData<IdentitySaveData>()
    /**
     * Same request shape as the background persona unlock, but for the role relation and with its
     * own LiveData.
     */
    fun identityUnlockRoleRelation(aiAdConfigId: String, adGroupId: String) {
        launchRequest(
            data = {
                contentRepository.identityUnlockRoleRelation(aiAdConfigId, adGroupId).apply {
                    identityUnlockRoleRelationResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }
}
