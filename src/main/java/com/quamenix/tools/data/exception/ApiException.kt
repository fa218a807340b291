package com.quamenix.tools.data.exception

/**
 * A request that reached the server but was refused: [code] is the envelope's code (or the HTTP
 * status when the envelope is missing) and [msg] the server's message.
 */
class ApiException(val code: Int, val msg: String?) : Exception(msg)
