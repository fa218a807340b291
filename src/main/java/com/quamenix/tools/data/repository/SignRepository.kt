/*
 * Fetches invite-friends data through a lazily created SignApiService. The call runs in requestIO
 * and goes through handleResult, and checkResponse turns the code, message and body into the
 * non-null result.
 */
package com.quamenix.tools.data.repository

import com.quamenix.tools.common.base.BaseRepository
import com.quamenix.tools.data.api.SignApiService
import com.quamenix.tools.data.api.config.RetrofitConfig
import com.quamenix.tools.data.model.remote.activity.InviteFriendsData

class SignRepository : BaseRepository() {

    private val apiService: SignApiService by lazy {
        RetrofitConfig.createService(SignApiService::class.java)
    }

    suspend fun inviteFriends(): InviteFriendsData {
        val response = handleResult(requestIO { apiService.inviteFriends() })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
