/*
 * Names the points where unified unlocking applies; in each of the three entries the code equals
 * the constant's own name.
 */
package com.quamenix.tools.data.model.remote.unlock

/**
 * 统一解锁的入口点：[code] 发给服务端，[title]、[desc] 显示在解锁弹窗中。
 */
enum class V5UnlockPoint(val code: String, val title: String, val desc: String) {
    AI_V5_CHAT_WITH_CHARACTER("AI_V5_CHAT_WITH_CHARACTER", "解锁聊天", "解锁后即可与TA畅聊"),
    AI_V5_MULTI_SCENE_ENTER("AI_V5_MULTI_SCENE_ENTER", "解锁多人场景", "解锁后即可进入多人场景"),
    HAREM_PILLOW_TALK_UNLOCK("HAREM_PILLOW_TALK_UNLOCK", "解锁枕边话", "解锁后即可听TA的枕边话")
}
