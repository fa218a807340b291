/*
 * Backs the chat screens. singleChatCompletions streams a reply from ChatRepository and builds up
 * its text, while the other calls fetch speech, role details and chat modes, or record intimacy,
 * ad unlocks and VIP claims through the content and system repositories. Every request posts its
 * answer to its own LiveData and sends failures to errorState. The streaming call also posts an
 * empty text on failure, so observers of the final text hear about it too. replyRecordId is
 * written in this class only when a stream completes.
 */
package com.quamenix.tools.viewmodel.chat

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.chat.ChatModeUnlockData
import com.quamenix.tools.data.model.remote.chat.ChatRecordData
import com.quamenix.tools.data.model.remote.chat.ChatTtsData
import com.quamenix.tools.data.model.remote.chat.IntimacyBoostByAdData
import com.quamenix.tools.data.model.remote.chat.OpenVIPData
import com.quamenix.tools.data.model.remote.ranking.AiIntimacyAddData
import com.quamenix.tools.data.model.remote.role.CharacterDetailData
import com.quamenix.tools.data.repository.ChatRepository
import com.quamenix.tools.data.repository.ContentRepository
import com.quamenix.tools.data.repository.SystemRepository
import kotlin.jvm.internal.Ref

/**
 * 聊天页（ChatActivity、MainChatActivity、TwoChatActivity、ThereChatActivity）。
 */
class ChatViewModel : BaseViewModel() {

    /**
     * Repositories are created lazily on first use. systemRepository further down is lazy too and
     * is only used by aiVipAdd.
     */
    private val chatRepository by lazy { ChatRepository() }
    private val contentRepository by lazy { ContentRepository() }

    /** Each streamed piece of the current reply, posted by [ChatCompletionsCollector]. */
    val chatCompletionsChunk = MutableLiveData<ChatRecordData>()

    /** The whole reply text once the stream has ended. */
    val singleChatCompletionsResult = MutableLiveData<String>()

    /** The record id of the last reply, set before [singleChatCompletionsResult] (posted chunks may land later). */
    var replyRecordId: String? = null

    /**
     * Sends a single-chat message (type 2 = transfer of [amount] with [remark]) and streams the
     * reply: every chunk goes to [chatCompletionsChunk], the assembled text to
     * [singleChatCompletionsResult] (empty when the message was refused).
     */
    fun singleChatCompletions(
        roleId: Int,
        content: String,
        type: Int,
        amount: Double?,
        remark: String?,
        operationId: String?,
        resourceId: String?,
    ) {
        // fullText and the holders for the last record and chat ids start empty on every call and
        // are handed to ChatCompletionsCollector. collect returns only when the stream ends; then
        // lastRecordId.element becomes replyRecordId and fullText becomes the final result, in
        // that order. On failure replyRecordId keeps its previous value, while the result is set
        // to an empty string.
        launchRequest(
            data = {
                val fullText = StringBuilder()
                val lastRecordId = Ref.ObjectRef<String?>()
                val lastChatId = Ref.ObjectRef<String?>()
                chatRepository.singleChatCompletions(roleId, content, type, amount, remark, operationId, resourceId)
                    .collect(ChatCompletionsCollector(fullText, lastRecordId, lastChatId, this))
                replyRecordId = lastRecordId.element
                singleChatCompletionsResult.value = fullText.toString()
            },
            error = { errorMessage ->
                errorState.value = errorMessage
                singleChatCompletionsResult.value = ""
            }
        )
    }

    val chatTtsResult = MutableLiveData<ChatTtsData>()
    /**
     * Requests speech for one message's content. aiId, msgId and type are forwarded unchanged, and
     * the answer arrives in chatTtsResult.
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

    /** [action] is how the intimacy was earned, e.g. "reward_video". */
    val aiIntimacyAddResult = MutableLiveData<AiIntimacyAddData>()
    /**
     * aiConfigId and action are sent as given; the server's answer comes back as
     * AiIntimacyAddData.
     */
    fun aiIntimacyAdd(aiConfigId: String, action: String) {
        launchRequest(
            data = {
                contentRepository.aiIntimacyAdd(aiConfigId, action).apply {
                    aiIntimacyAddResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val characterDetailResult = MutableLiveData<CharacterDetailData>()
    /**
     * Same request as HomeViewModel.characterDetail, with its own LiveData in this view model.
     */
    fun characterDetail(aiConfigId: String) {
        launchRequest(
            data = {
                contentRepository.characterDetail(aiConfigId).apply {
                    characterDetailResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val chatModeSaveResult = MutableLiveData<ChatModeUnlockData>()
    /**
     * Both ids are Ints here, while most other calls take string ids. The answer for the chosen
     * mode is posted to chatModeSaveResult.
     */
    fun chatModeSave(aiAdConfigId: Int, chatMode: Int) {
        launchRequest(
            data = {
                contentRepository.chatModeSave(aiAdConfigId, chatMode).apply {
                    chatModeSaveResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * Records an ad unlock: [aiAdConfigId] may hold several ids separated by commas (group scenes),
     * [scene] e.g. "continue_chat", "continue_double", "continue_triple".
     */
    val contentAiAdUnlockDetailAddResult = MutableLiveData<Boolean>()
    /**
     * The comma-separated id list is sent as one string and is not split here. The server's
     * Boolean lands in contentAiAdUnlockDetailAddResult.
     */
    fun contentAiAdUnlockDetailAdd(aiAdConfigId: String, unlockType: String, adGroupId: String, scene: String) {
        launchRequest(
            data = {
                contentRepository.contentAiAdUnlockDetailAdd(aiAdConfigId, unlockType, adGroupId, scene).apply {
                    contentAiAdUnlockDetailAddResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val intimacyBoostByAdResult = MutableLiveData<IntimacyBoostByAdData>()
    /**
     * Identical to HomeViewModel.intimacyBoostByAd. Each view model keeps its own result LiveData,
     * so observers of one do not see the other's answers.
     */
    fun intimacyBoostByAd(aiAdConfigId: String, adGroupId: String) {
        launchRequest(
            data = {
                contentRepository.intimacyBoostByAd(aiAdConfigId, adGroupId).apply {
                    intimacyBoostByAdResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * Declared here but, like the repositories above, only built when aiVipAdd first runs.
     */
    private val systemRepository by lazy { SystemRepository() }

    /** Claims the VIP grade [vipGradeId] earned by watching ads (ChatActivity's OpenVipDialog). */
    val aiVipAddResult = MutableLiveData<OpenVIPData>()
    /**
     * vipGradeId is sent as given, and the server's answer is posted to aiVipAddResult.
     */
    fun aiVipAdd(vipGradeId: String) {
        launchRequest(
            data = {
                systemRepository.aiVipAdd(vipGradeId).apply {
                    aiVipAddResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }
}
