/*
 * Groups the harem requests: most go through ContentRepository and speech through ChatRepository.
 * Each success is posted to its own LiveData, and failures go to errorState. Two paths differ.
 * aiScriptGenerate stores a generated script in AiScriptManager and reports the scene type even on
 * failure. haremCheckJoin and haremJoin both feed the single Boolean haremJoinedResult. For the V5
 * unlock, v5UnlockOptions lists the ways to unlock a resource and v5UnlockConsume performs one
 * chosen way.
 */
package com.quamenix.tools.viewmodel.harem

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.chat.ChatTtsData
import com.quamenix.tools.data.model.remote.harem.AiScriptItemData
import com.quamenix.tools.data.model.remote.harem.HaremSleepListData
import com.quamenix.tools.data.model.remote.harem.HaremSleepUnlockData
import com.quamenix.tools.data.model.remote.unlock.UnlockGrant
import com.quamenix.tools.data.model.remote.unlock.V5UnlockOptionData
import com.quamenix.tools.data.repository.ChatRepository
import com.quamenix.tools.data.repository.ContentRepository
import com.quamenix.tools.manage.AiScriptManager

/**
 * 后宫：加入后宫、入睡列表与解锁、语音播放、冷宫、预设与生成剧本，以及 V5 统一解锁（HaremGameListActivity）。
 */
class HaremViewModel : BaseViewModel() {

    private val contentRepository by lazy { ContentRepository() }
    /**
     * Used only by chatTts; every other request here goes to contentRepository.
     */
    private val chatRepository by lazy { ChatRepository() }

    val haremSleepListResult = MutableLiveData<List<HaremSleepListData>?>()
    /**
     * The LiveData is nullable, so a null answer from the repository is posted as null and
     * observers must handle it.
     */
    fun haremSleepList() {
        launchRequest(
            data = {
                contentRepository.haremSleepList().apply {
                    haremSleepListResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /** A failure with code 609 (coins short) arrives in apiException. */
    val haremSleepUnlockResult = MutableLiveData<HaremSleepUnlockData?>()
    /**
     * operationId, aiId and roleId are forwarded unchanged. The unlock answer, which may be null,
     * is posted to haremSleepUnlockResult.
     */
    fun haremSleepUnlock(operationId: String, aiId: String, roleId: Int) {
        launchRequest(
            data = {
                contentRepository.haremSleepUnlock(operationId, aiId, roleId).apply {
                    haremSleepUnlockResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val chatTtsResult = MutableLiveData<ChatTtsData>()
    /**
     * Same speech request as in ChatViewModel, posted to this view model's own chatTtsResult.
     */
    fun chatTts(aiId: String, content: String, msgId: String, type: String) {
        launchRequest(
            data = {
                chatRepository.chatTts(aiId, content, msgId, type).apply {
                    chatTtsResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val haremColdPalaceResult = MutableLiveData<String?>()
    /**
     * Calls haremColdPalace for aiId and posts the nullable string reply as is.
     */
    fun haremColdPalace(aiId: String) {
        launchRequest(
            data = {
                contentRepository.haremColdPalace(aiId).apply {
                    haremColdPalaceResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /** The preset scripts the harem greeting is rendered from. */
    val aiScriptListResult = MutableLiveData<List<AiScriptItemData>?>()
    /**
     * A null list from the repository is passed on as null.
     */
    fun aiScriptList() {
        launchRequest(
            data = {
                contentRepository.aiScriptList().apply {
                    aiScriptListResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * Asks the server to write [sceneType]'s script for [aiId] and keeps it with
     * AiScriptManager.saveGenerated; [aiScriptGenerateResult] then gets the scene, with or without a script.
     */
    val aiScriptGenerateResult = MutableLiveData<String>()
    /**
     * A null answer or null content skips the save but still posts the scene. aiId is parsed as an
     * Int, so a non-numeric id such as "r12" is saved under 0. On failure errorState is not
     * touched, but the scene is still posted, so the observer hears once about every request.
     */
    fun aiScriptGenerate(aiId: String, sceneType: String) {
        launchRequest(
            data = {
                contentRepository.aiScriptGenerate(aiId, sceneType)?.content?.let {
                    AiScriptManager.saveGenerated(aiId.toIntOrNull() ?: 0, sceneType, it)
                }
                aiScriptGenerateResult.value = sceneType
            },
            error = { aiScriptGenerateResult.value = sceneType }
        )
    }

    /** Whether the role is in the user's harem: the check on open, then true after a join. */
    val haremJoinedResult = MutableLiveData<Boolean>()
    /**
     * A null answer and a null joined field both count as not joined, because null == true is
     * false.
     */
    fun haremCheckJoin(aiId: String) {
        launchRequest(
            data = { haremJoinedResult.value = contentRepository.haremCheckJoin(aiId)?.joined == true },
            error = { errorMessage -> errorState.value = errorMessage }
        )
    }

    /**
     * The repository's answer is compared with true, so null or false posts false and only an
     * explicit true marks the role as joined.
     */
    fun haremJoin(aiId: String) {
        launchRequest(
            data = { haremJoinedResult.value = contentRepository.haremJoin(aiId) == true },
            error = { errorMessage -> errorState.value = errorMessage }
        )
    }

    /** The ways unlock point [entryCode] can be unlocked for [resourceId] (coins, ads), each enabled or not. */
    val v5UnlockOptionsResult = MutableLiveData<List<V5UnlockOptionData>>()
    /**
     * aiId may be null. entryCode and resourceId are forwarded unchanged, and the new option list
     * replaces the previous one.
     */
    fun v5UnlockOptions(entryCode: String, aiId: Int?, resourceId: String) {
        launchRequest(
            data = {
                contentRepository.v5UnlockOptions(entryCode, aiId, resourceId).apply {
                    v5UnlockOptionsResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * Unlocks [resourceId] at [entryCode] by [unlockType] ("coin" or "ad"; [adGroupId] names the
     * watched ads); the grant arrives in [v5UnlockConsumeResult], a refusal in apiException.
     */
    val v5UnlockConsumeResult = MutableLiveData<UnlockGrant>()
    /**
     * Every argument is forwarded unchanged; nothing here checks that unlockType and adGroupId fit
     * together.
     */
    fun v5UnlockConsume(entryCode: String, aiId: Int?, resourceId: String, unlockType: String, adGroupId: String?) {
        launchRequest(
            data = {
                contentRepository.v5UnlockConsume(entryCode, aiId, resourceId, unlockType, adGroupId).apply {
                    v5UnlockConsumeResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }
}
