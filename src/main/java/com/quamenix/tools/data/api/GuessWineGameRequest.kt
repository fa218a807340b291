package com.quamenix.tools.data.api

/**
 * 只带对局 ID 的请求，结算和放弃共用。
 */
data class GuessWineGameRequest(
    val gameId: String
)
