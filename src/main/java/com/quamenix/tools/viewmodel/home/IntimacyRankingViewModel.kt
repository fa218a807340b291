/*
 * Backs the intimacy ranking screens. Each public method sends one request through
 * BaseViewModel.launchRequest to one of three repositories and publishes the answer in its own
 * LiveData for the screen to observe. Every failure goes to the shared errorState, so an observer
 * cannot tell which call failed. The calls share no other state and may run in any order. A
 * repeated call overwrites the earlier value, so the answer that arrives last wins, which need not
 * be the last call made.
 */
package com.quamenix.tools.viewmodel.home

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import com.quamenix.tools.data.model.remote.ranking.AiIntimacyAddData
import com.quamenix.tools.data.model.remote.ranking.IntimacyRankingData
import com.quamenix.tools.data.model.remote.user.AIConfigData
import com.quamenix.tools.data.model.remote.user.UserInfoDetailData
import com.quamenix.tools.data.repository.ContentRepository
import com.quamenix.tools.data.repository.SceneRepository
import com.quamenix.tools.data.repository.UserRepository

/**
 * 亲密度排行（RankingActivity、IntimacyRankingFragment）。
 */
class IntimacyRankingViewModel : BaseViewModel() {

    /**
     * Each repository is created on first use, once per ViewModel instance, so a screen that never
     * calls a method never builds that repository.
     */
    private val contentRepository by lazy { ContentRepository() }
    private val sceneRepository by lazy { SceneRepository() }
    private val userRepository by lazy { UserRepository() }

    /**
     * Holds the ranking for the aiAdConfigId and gender of the latest answer.
     */
    val rankingResult = MutableLiveData<IntimacyRankingData>()
    fun ranking(aiAdConfigId: String, gender: Int) {
        launchRequest(
            data = {
                contentRepository.ranking(aiAdConfigId, gender).apply {
                    // apply lets the block both publish the result and return the same object as
                    // the data result. Assigning value is LiveData.setValue, which must run on the
                    // main thread.
                    rankingResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * The type allows null, so observers must handle a null answer as well as an empty list.
     */
    val intimacyListResult = MutableLiveData<List<AIDetailsData>?>()
    fun intimacyList(celebrity: String, gender: Int) {
        launchRequest(
            data = {
                sceneRepository.intimacyList(celebrity, gender).apply {
                    intimacyListResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * This answer has the same AIDetailsData type as the entries of intimacyListResult.
     */
    val getAiAdConfigResult = MutableLiveData<AIDetailsData>()
    fun getAiAdConfig(aiAdConfigId: String) {
        launchRequest(
            data = {
                contentRepository.getAiAdConfig(aiAdConfigId).apply {
                    getAiAdConfigResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val userInfoDetailResult = MutableLiveData<UserInfoDetailData>()
    fun userInfoDetail() {
        launchRequest(
            data = {
                userRepository.userInfoDetail().apply {
                    userInfoDetailResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val userInfoUpdateResult = MutableLiveData<Boolean>()
    /**
     * nickname is passed on unchanged, null included; the Boolean answer is published as it comes.
     */
    fun userInfoUpdate(nickname: String?) {
        launchRequest(
            data = {
                userRepository.userInfoUpdate(nickname).apply {
                    userInfoUpdateResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val aiIntimacyAddResult = MutableLiveData<AiIntimacyAddData>()
    /**
     * rewardType is passed to the repository as a plain string without checking.
     */
    fun aiIntimacyAdd(aiAdConfigId: String, rewardType: String) {
        launchRequest(
            data = {
                contentRepository.aiIntimacyAdd(aiAdConfigId, rewardType).apply {
                    aiIntimacyAddResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /** [type] "featured" gives the featured roles (the fragment takes the first as default). */
    val contentAiAdConfigPageResult = MutableLiveData<AIConfigData>()
    /**
     * current and size are paging values passed through unchanged.
     */
    fun contentAiAdConfigPage(current: Int, size: Int, gender: Int, type: String) {
        launchRequest(
            data = {
                contentRepository.contentAiAdConfigPage(current, size, gender, type).apply {
                    contentAiAdConfigPageResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }
}
