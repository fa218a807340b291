package com.quamenix.tools.data.model.remote.square

import java.io.Serializable

/**
 * 多人场景，经 Intent（键 "SceneData"）传给多人聊天页，所以可序列化。[sceneType] 的最后一位是人数
 * （"2" 两人、"3" 三人）。
 */
data class MultiSceneData(
    val id: Int? = null,
    val sceneType: String? = null,
    val title: String? = null,
    val chats: List<Chat>? = null
) : Serializable {

    /** 场景中的一个角色。 */
    data class Chat(
        val aiId: Int? = null,
        val aiName: String? = null,
        val avatar: String? = null
    ) : Serializable
}
