/*
 * Runs the start-up and login requests against the user, system and message repositories, and
 * every failure only writes its message to errorState. A success that feeds app-wide state copies
 * the data there before posting it to its LiveData, so an observer that reads AppDataManager,
 * App.userInfo or the token from its callback already sees the new data. Both logins go through
 * saveLogin, which writes the token under the key that clearToken removes. Because the instance is
 * app-wide, each LiveData keeps its last value, and an observer added later receives that value at
 * once.
 */
package com.quamenix.tools.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.App
import com.quamenix.tools.common.DeviceIDManager
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.remote.chat.IntimacyConfigData
import com.quamenix.tools.data.model.remote.system.AllConfigData
import com.quamenix.tools.data.model.remote.system.UnlockConfigGetAllData
import com.quamenix.tools.data.model.remote.user.InviteBindData
import com.quamenix.tools.data.model.remote.user.LoginData
import com.quamenix.tools.data.model.remote.user.LoginValidData
import com.quamenix.tools.data.model.remote.user.UserInfoData
import com.quamenix.tools.data.repository.MessageRepository
import com.quamenix.tools.data.repository.SystemRepository
import com.quamenix.tools.data.repository.UserRepository

/**
 * Start-up and login: configuration, token check, login, user info. Results are also stored where
 * the rest of the app reads them: the token in SpUtil "TOKEN", the user in [App.userInfo], the
 * configurations in [AppDataManager]. `App.loginViewModel` is one app-wide instance of this class.
 */
class SplashViewModel : BaseViewModel() {

    /**
     * Each repository is created on first use by lazy and then reused by every request of this
     * instance.
     */
    private val userRepository by lazy { UserRepository() }
    private val systemRepository by lazy { SystemRepository() }
    private val messageRepository by lazy { MessageRepository() }

    val allConfigResult = MutableLiveData<AllConfigData>()
    /**
     * AppDataManager.allConfigData is assigned before allConfigResult, so code started by the
     * observer can already read the configuration from AppDataManager.
     */
    fun loadAllConfiguration() {
        launchRequest(
            data = {
                systemRepository.getAllConfiguration().apply {
                    AppDataManager.allConfigData = this
                    allConfigResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val loginValidResult = MutableLiveData<LoginValidData>()
    /**
     * Checks the stored login on the server. Only showFrontAd is copied into AppDataManager; the
     * rest of the answer reaches observers through loginValidResult.
     */
    fun loginValid() {
        launchRequest(
            data = {
                userRepository.loginValid().apply {
                    AppDataManager.showFrontAd = showFrontAd
                    loginValidResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /** Forgets the stored login token. */
    fun clearToken() {
        // Removes only the TOKEN entry; App.userInfo and the AppDataManager values set by the
        // other calls are left as they are.
        SpUtil.remove(App.instance, TOKEN)
    }

    /**
     * [loginResult] carries both logins; the token is stored before observers see it, so their
     * follow-up requests already send it.
     */
    val loginResult = MutableLiveData<LoginData>()
    /**
     * Device ids that DeviceIDManager has not filled in are sent as empty strings instead of null,
     * and autoRegister is passed to the repository unchanged.
     */
    fun loginByIdentity(adId: String, autoRegister: Boolean) {
        launchRequest(
            data = {
                userRepository.loginByIdentity(
                    adId,
                    DeviceIDManager.oaid ?: "",
                    DeviceIDManager.umid ?: "",
                    DeviceIDManager.boxId ?: "",
                    App.channel,
                    autoRegister
                ).apply {
                    // saveLogin runs before loginResult is set, so showFrontAd is also up to date
                    // when observers react.
                    saveLogin(this)
                    loginResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * Uses DeviceIDManager.boxId when it is set, otherwise the value saved under BOX_ID in SpUtil.
     * Unlike loginByIdentity, it sends no oaid or umid.
     */
    fun login(adId: String) {
        launchRequest(
            data = {
                val boxId = DeviceIDManager.boxId ?: SpUtil.getString(App.instance, "BOX_ID")
                userRepository.login(adId, boxId, App.channel).apply {
                    saveLogin(this)
                    loginResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * Shared by both logins: it writes the token under the same key that clearToken removes and
     * refreshes showFrontAd from the login answer.
     */
    private fun saveLogin(data: LoginData) {
        SpUtil.putString(App.instance, TOKEN, data.token)
        AppDataManager.showFrontAd = data.showFrontAd
    }

    val openAppResult = MutableLiveData<String?>()
    /**
     * The nullable string the server returns is posted unchanged, null included.
     */
    fun openApp() {
        launchRequest(
            data = {
                systemRepository.openApp().apply {
                    openAppResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val unlockConfigGetAllResult = MutableLiveData<List<UnlockConfigGetAllData>>()
    fun unlockConfigGetAll() {
        launchRequest(
            data = {
                systemRepository.unlockConfigGetAll().apply {
                    // The list is kept in AppDataManager.unlockConfigList before
                    // unlockConfigGetAllResult is set, so it can be read from AppDataManager once
                    // observers fire.
                    AppDataManager.unlockConfigList = this
                    unlockConfigGetAllResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val getAiIntimacyResult = MutableLiveData<IntimacyConfigData>()
    fun getAiIntimacy() {
        launchRequest(
            data = {
                systemRepository.getAiIntimacy().apply {
                    // Stored as AppDataManager.intimacyConfig before posting, like the other
                    // configuration calls.
                    AppDataManager.intimacyConfig = this
                    getAiIntimacyResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val userInfoResult = MutableLiveData<UserInfoData>()
    fun findUserInfo() {
        launchRequest(
            data = {
                userRepository.findUserInfo().apply {
                    // App.userInfo is replaced before userInfoResult fires, so anything that reads
                    // App.userInfo in the observer gets the fresh user.
                    App.userInfo = this
                    userInfoResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val inviteBindResult = MutableLiveData<InviteBindData>()
    /**
     * The invite code goes to the server as given. Nothing is stored here; the answer only reaches
     * inviteBindResult.
     */
    fun inviteBind(inviteCode: String) {
        launchRequest(
            data = {
                userRepository.inviteBind(inviteCode).apply {
                    inviteBindResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /** Asks the server to send the roles' greeting messages to a user who just came in. */
    val greetingTriggerResult = MutableLiveData<String?>()
    fun greetingTrigger() {
        launchRequest(
            data = {
                messageRepository.greetingTrigger().apply {
                    greetingTriggerResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    companion object {
        /**
         * The preferences key for the login token, used by both saveLogin and clearToken. Changing
         * it leaves a token saved under the old key unread and not removed.
         */
        private const val TOKEN = "TOKEN"
    }
}
