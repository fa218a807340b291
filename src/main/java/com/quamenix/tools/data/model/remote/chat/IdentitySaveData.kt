package com.quamenix.tools.data.model.remote.chat

/**
 * 专属身份：专属称呼、背景人设、角色关系及后两者是否已解锁。
 */
data class IdentitySaveData(
    val exclusiveName: String? = null,
    val bgPersona: String? = null,
    val roleRelation: String? = null,
    val bgPersonaUnlocked: Boolean = false,
    val roleRelationUnlocked: Boolean = false
)
