package com.quamenix.tools.common.base

/**
 * The server's envelope around every answer: [code] 200 means success and [data] holds the result;
 * any other code carries a message in [msg].
 */
data class BaseResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null,
)
