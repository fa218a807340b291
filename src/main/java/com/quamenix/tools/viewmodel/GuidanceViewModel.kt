/*
 * Each public method starts one request through launchRequest and sends failures to errorState.
 * The first four publish their result to a matching LiveData for the guidance screens to observe.
 * The last three publish nothing and assign shared state in AppDataManager or App instead, so
 * their callers learn of success only by reading that state.
 */
package com.quamenix.tools.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.App
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.remote.role.CustomCreatePermissionData
import com.quamenix.tools.data.model.remote.role.GuideHobbyTagV5Data
import com.quamenix.tools.data.model.remote.role.GuidePreferenceV5Data
import com.quamenix.tools.data.repository.ContentRepository
import com.quamenix.tools.data.repository.SystemRepository
import com.quamenix.tools.data.repository.UserRepository

/**
 * Guidance pages: hobby tags, the preference submit and the custom-role unlock. The configuration
 * reloads after a re-login store their results where [SplashViewModel] stores them.
 */
class GuidanceViewModel : BaseViewModel() {

    /**
     * The repositories are created on first use, so a screen that calls only one method builds
     * only the repository it needs.
     */
    private val contentRepository by lazy { ContentRepository() }
    private val systemRepository by lazy { SystemRepository() }
    private val userRepository by lazy { UserRepository() }

    val guideHobbyTagsByGenderResult = MutableLiveData<List<GuideHobbyTagV5Data>>()
    fun guideHobbyTagsByGender(gender: Int) {
        launchRequest(
            data = {
                contentRepository.guideHobbyTagsByGender(gender).apply {
                    guideHobbyTagsByGenderResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * This is nullable, so observers of a submit result must handle null.
     */
    val guideSubmitV5Result = MutableLiveData<GuidePreferenceV5Data?>()
    /**
     * All arguments go to the repository unchanged; tags may be null and the two text fields are
     * not checked for emptiness.
     */
    fun guideSubmitV5(
        gender: Int,
        tags: List<Long>?,
        characterTraits: String,
        hobbyPerformances: String,
        submitType: Int,
    ) {
        launchRequest(
            data = {
                contentRepository.guideSubmitV5(gender, tags, characterTraits, hobbyPerformances, submitType).apply {
                    guideSubmitV5Result.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * Each call posts a fresh permission result that replaces the earlier value.
     */
    val customCreatePermissionResult = MutableLiveData<CustomCreatePermissionData>()
    fun customCreatePermission() {
        launchRequest(
            data = {
                contentRepository.customCreatePermission().apply {
                    customCreatePermissionResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * Holds the repository's Boolean as returned; this view model does not interpret it.
     */
    val customRoleUnlockResult = MutableLiveData<Boolean>()
    fun customRoleUnlock(adGroupId: String) {
        launchRequest(
            data = {
                contentRepository.customRoleUnlock(adGroupId).apply {
                    customRoleUnlockResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * Replaces AppDataManager.unlockConfigList only once the repository call returns, so the
     * previous list stays in place until then.
     */
    fun unlockConfigGetAll() {
        launchRequest(
            data = {
                AppDataManager.unlockConfigList = systemRepository.unlockConfigGetAll()
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * Same pattern, for AppDataManager.intimacyConfig.
     */
    fun getAiIntimacy() {
        launchRequest(
            data = {
                AppDataManager.intimacyConfig = systemRepository.getAiIntimacy()
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * Overwrites App.userInfo for the whole app, not just the guidance screens.
     */
    fun findUserInfo() {
        launchRequest(
            data = {
                App.userInfo = userRepository.findUserInfo()
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }
}
