package com.quamenix.tools.data.model.remote.chat

/**
 * 聊天气泡。[priceType] 为 "COIN" 时可用 [priceCoin] 心动币购买。
 */
data class ChatBubbleItemData(
    val cosmeticCode: String? = null,
    val name: String? = null,
    val previewImageUrl: String? = null,
    val aiPreviewImage: String? = null,
    val userPreviewImage: String? = null,
    val equipped: Boolean = false,
    val owned: Boolean = false,
    val usable: Boolean = false,
    val memberAccessible: Boolean = false,
    val priceType: String? = null,
    val priceCoin: Int = 0
) {
    /** AI 一侧的预览图，没有单独配置时用通用预览图。 */
    fun aiPreviewImageUrl(): String? = aiPreviewImage ?: previewImageUrl

    /** 用户一侧的预览图，没有单独配置时用通用预览图。 */
    fun userPreviewImageUrl(): String? = userPreviewImage ?: previewImageUrl
}
