package com.quamenix.tools.data.model.remote.backpack

/**
 * 头像框。[type]：0 心动币购买，1 会员免费，2 免费，3 限定（显示 [tag]），4 开通会员使用；[price] 为心动币价格。
 */
data class AvatarFrameData(
    val id: Long = 0,
    val name: String? = null,
    val imageUrl: String? = null,
    val type: Int = 0,
    val price: Int = 0,
    val tag: String? = null,
    val usable: Boolean = false,
    val using: Boolean = false
)
