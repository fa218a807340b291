package com.quamenix.tools.common.base

import com.quamenix.tools.data.exception.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Base of every repository: runs calls on the IO dispatcher and unwraps the [BaseResponse] envelope.
 */
open class BaseRepository {

    /** Runs [block] on the IO dispatcher. */
    suspend fun <T> requestIO(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }

    /** An HTTP failure status becomes an [ApiException] carrying that status. */
    fun <T> handleResult(response: Response<T>): Response<T> {
        if (!response.isSuccessful) throw ApiException(response.code(), response.message())
        return response
    }

    /**
     * The envelope check: a body whose code is not [SUCCESS_CODE] becomes an [ApiException] with the
     * body's code and message; a successful body hands back its data.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> checkResponse(code: Int, message: String?, body: BaseResponse<T>?): T {
        if (body == null) throw ApiException(code, message)
        if (body.code != SUCCESS_CODE) throw ApiException(body.code, body.msg)
        return body.data as T
    }

    companion object {
        const val SUCCESS_CODE = 200
    }
}
