/*
 * Collects a streamed chat reply one chunk at a time. It appends text to a caller-owned
 * StringBuilder, keeps the latest record and chat ids in shared Ref holders, and forwards each
 * chunk to the ViewModel's LiveData.
 */
package com.quamenix.tools.viewmodel.chat

import com.quamenix.tools.data.model.remote.chat.ChatRecordData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * chatCompletions 流式收集器
 *
 * 处理流式消息片段，将内容拼接到 fullText 中，
 * 并通过 LiveData 将每个片段实时推送给 UI 层。
 */
internal class ChatCompletionsCollector(
    private val fullText: StringBuilder,
    private val lastRecordId: Ref.ObjectRef<String?>,
    private val lastChatId: Ref.ObjectRef<String?>,
    private val chatViewModel: ChatViewModel
) : FlowCollector<ChatRecordData> {

    /**
     * Null fields are skipped, so the ids keep their last non-null value. postValue lets emit run
     * off the main thread, though rapid chunks may coalesce so observers see only the latest.
     */
    override suspend fun emit(chunk: ChatRecordData) {
        chunk.content?.let { fullText.append(it) }
        chunk.recordId?.let { lastRecordId.element = it }
        chunk.chatId?.let { lastChatId.element = it }
        chatViewModel.chatCompletionsChunk.postValue(chunk)
    }
}
