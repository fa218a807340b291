package com.quamenix.tools.ad

import java.util.UUID

/**
 * 广告组 id：一次解锁流程里看的广告共用一个 id，解锁请求带上它，服务端据此关联广告记录。
 */
object AdIdGenerator {

    /** A new id: the current time in ms and a random part, e.g. `1718000000000-3f2a9c1d`. */
    fun generateIdForAdGroupId(): String {
        return "${System.currentTimeMillis()}-${UUID.randomUUID().toString().replace("-", "").take(8)}"
    }
}
