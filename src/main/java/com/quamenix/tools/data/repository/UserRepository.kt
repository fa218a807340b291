/*
 * Handles login, login checks, user info reads and updates, invite binding and the coin balance.
 * It holds two lazily created services: UserApiService for every method except coinBalance, and a
 * CoinApiService used only by coinBalance. Each method runs its call in requestIO through
 * handleResult and returns checkResponse's result for the code, message and body.
 */
package com.quamenix.tools.data.repository

import com.quamenix.tools.common.base.BaseRepository
import com.quamenix.tools.data.api.CoinApiService
import com.quamenix.tools.data.api.InviteBindRequest
import com.quamenix.tools.data.api.LoginByIdentityRequest
import com.quamenix.tools.data.api.LoginRequest
import com.quamenix.tools.data.api.UserApiService
import com.quamenix.tools.data.api.UserInfoUpdateRequest
import com.quamenix.tools.data.api.config.RetrofitConfig
import com.quamenix.tools.data.model.remote.coin.CoinBalanceData
import com.quamenix.tools.data.model.remote.user.InviteBindData
import com.quamenix.tools.data.model.remote.user.LoginData
import com.quamenix.tools.data.model.remote.user.LoginValidData
import com.quamenix.tools.data.model.remote.user.UserInfoData
import com.quamenix.tools.data.model.remote.user.UserInfoDetailData

class UserRepository : BaseRepository() {

    private val apiService: UserApiService by lazy {
        RetrofitConfig.createService(UserApiService::class.java)
    }
    /**
     * This field belongs to this repository alone and is requested from RetrofitConfig on the
     * first coinBalance call, apart from the one CoinRepository holds.
     */
    private val coinApiService: CoinApiService by lazy {
        RetrofitConfig.createService(CoinApiService::class.java)
    }

    suspend fun loginByIdentity(
        adId: String,
        oaid: String,
        umid: String,
        boxId: String,
        channel: String,
        autoRegister: Boolean,
    ): LoginData {
        // Five adjacent Strings go into LoginByIdentityRequest by position, so a swap among adId,
        // oaid, umid, boxId and channel compiles and is sent as is.
        val body = LoginByIdentityRequest(adId, oaid, umid, boxId, channel, autoRegister)
        val response = handleResult(requestIO { apiService.loginByIdentity(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun login(adId: String, boxId: String, channel: String): LoginData {
        // login takes three of the same Strings, without oaid, umid or autoRegister; both login
        // methods return LoginData.
        val body = LoginRequest(adId, boxId, channel)
        val response = handleResult(requestIO { apiService.login(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun loginValid(): LoginValidData {
        // loginValid sends no body, and this class keeps no login state of its own.
        val response = handleResult(requestIO { apiService.loginValid() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun findUserInfo(): UserInfoData {
        val response = handleResult(requestIO { apiService.findUserInfo() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun userInfoDetail(): UserInfoDetailData {
        val response = handleResult(requestIO { apiService.userInfoDetail() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun userInfoUpdate(nickname: String?): Boolean {
        val body = UserInfoUpdateRequest(nickname)
        // The name userInfoUpdate calls the service's updateUserInfo; a null nickname is sent as
        // null.
        val response = handleResult(requestIO { apiService.updateUserInfo(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun inviteBind(inviteCode: String): InviteBindData {
        val body = InviteBindRequest(inviteCode)
        // The invite code is neither trimmed nor checked for emptiness here.
        val response = handleResult(requestIO { apiService.inviteBind(body) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun coinBalance(): CoinBalanceData {
        val response = handleResult(requestIO { coinApiService.coinBalance() })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
