/*
 * Serves the home and role pages with requests for role lists, statistics, version checks,
 * feedback, banners and role content, split between the content and system repositories. Each
 * success is posted to a dedicated LiveData and each failure to errorState. momentsUnlock reuses
 * momentsGetResult by fetching the moments state again after unlocking. The version calls add
 * values read from the running app: the installed version code and App.userInfo's id.
 */
package com.quamenix.tools.viewmodel.home

import com.quamenix.tools.data.model.remote.harem.PhotoTogetherTemplateData
import com.quamenix.tools.data.model.remote.role.CharacterDetailData
import com.quamenix.tools.data.model.remote.role.MomentsGetData
import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.App
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.SystemUpdataData
import com.quamenix.tools.data.model.remote.chat.IntimacyBoostByAdData
import com.quamenix.tools.data.model.remote.system.BannerConfigData
import com.quamenix.tools.data.model.remote.user.AIConfigData
import com.quamenix.tools.data.repository.ContentRepository
import com.quamenix.tools.data.repository.SystemRepository

/**
 * 首页（MainActivity 及其 RankingFragment）和角色页（RoleCenterActivity 及其 IntimacyFragment）。
 */
class HomeViewModel : BaseViewModel() {

    /**
     * Both repositories are lazy. Version, feedback, banner and photo template calls use
     * systemRepository; the rest use contentRepository.
     */
    private val contentRepository by lazy { ContentRepository() }
    private val systemRepository by lazy { SystemRepository() }

    /** [type] "" for all roles, "featured" for the featured ones. */
    val contentAiAdConfigPageResult = MutableLiveData<AIConfigData>()
    /**
     * Each answer replaces the previous page in the LiveData; current, size, gender and type are
     * forwarded unchanged.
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

    val contentAiAdClickStatAddResult = MutableLiveData<Boolean>()
    /**
     * aiAdConfigId and clickSource are forwarded as given, and the server's Boolean is posted to
     * contentAiAdClickStatAddResult.
     */
    fun contentAiAdClickStatAdd(aiAdConfigId: String, clickSource: String) {
        launchRequest(
            data = {
                contentRepository.contentAiAdClickStatAdd(aiAdConfigId, clickSource).apply {
                    contentAiAdClickStatAddResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val intimacyBoostByAdResult = MutableLiveData<IntimacyBoostByAdData>()
    /**
     * Same request as ChatViewModel.intimacyBoostByAd, with this view model's own result.
     */
    fun intimacyBoostByAd(aiAdConfigId: String, adGroupId: String) {
        launchRequest(
            data = {
                contentRepository.intimacyBoostByAd(aiAdConfigId, adGroupId).apply {
                    intimacyBoostByAdResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /** Counts a rewarded ad of the new-task dialog ([eventId] is the ad's unique id). */
    val adCompletionResult = MutableLiveData<Boolean>()
    /**
     * eventId is forwarded as given, and the server's Boolean is posted to adCompletionResult.
     */
    fun adCompletion(eventId: String) {
        launchRequest(
            data = {
                contentRepository.adCompletion(eventId).apply {
                    adCompletionResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /** Asks whether a newer version exists for this install's version code and channel. */
    val versionUpdateResult = MutableLiveData<SystemUpdataData?>()
    /**
     * The version code is read from the installed package on every call, so it matches the running
     * build.
     */
    fun versionUpdate() {
        launchRequest(
            data = {
                val app = App.instance
                val info = app.packageManager.getPackageInfo(app.packageName, 0)
                val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // longVersionCode holds versionCodeMajor in its upper 32 bits and versionCode
                    // in the lower ones. toInt keeps the lower 32 bits, so a longVersionCode of (1
                    // shl 32) + 120 gives 120.
                    info.longVersionCode.toInt()
                } else {
                    // Before API 28 only the Int versionCode exists; the suppression covers its
                    // deprecation.
                    @Suppress("DEPRECATION")
                    info.versionCode
                }
                systemRepository.versionUpdate(versionCode, App.channel).apply {
                    // The answer is nullable and posted as is, so a null reaches observers as
                    // null.
                    versionUpdateResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /** The user closed the (optional) update dialog of [subChannelId]. */
    val closeVersionUpdateResult = MutableLiveData<Boolean>()
    /**
     * Reads App.userInfo.id at call time; that value is set by SplashViewModel.findUserInfo.
     */
    fun closeVersionUpdate(subChannelId: String) {
        launchRequest(
            data = {
                systemRepository.closeVersionUpdate(subChannelId, App.userInfo.id).apply {
                    closeVersionUpdateResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    val submitUserFeedbackResult = MutableLiveData<Boolean>()
    /**
     * The three feedback texts are sent as given, and the Boolean answer goes to
     * submitUserFeedbackResult.
     */
    fun submitUserFeedback(aiTask: String, interactiveScene: String, chatCelebrity: String) {
        launchRequest(
            data = {
                systemRepository.submitUserFeedback(aiTask, interactiveScene, chatCelebrity).apply {
                    submitUserFeedbackResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /** The banners of one position (AnnouncementJumpManage.BANNER_POSITION_*) on the home page. */
    val bannerListResult = MutableLiveData<List<BannerConfigData>>()
    /**
     * bannerPosition may be null. A single LiveData serves every position, so after requests for
     * two positions it holds whichever answer came last.
     */
    fun bannerList(bannerPosition: String?) {
        launchRequest(
            data = {
                systemRepository.bannerList(bannerPosition).apply {
                    bannerListResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /** 角色详情（RoleCenterActivity）。 */
    val characterDetailResult = MutableLiveData<CharacterDetailData>()
    /**
     * Same request as ChatViewModel.characterDetail, posted here to characterDetailResult.
     */
    fun characterDetail(aiConfigId: String) {
        launchRequest(
            data = {
                contentRepository.characterDetail(aiConfigId).apply {
                    characterDetailResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /** 朋友圈解锁状态（RoleCenterActivity）；[momentsUnlock] 解锁后再取一次。 */
    val momentsGetResult = MutableLiveData<MomentsGetData>()
    /**
     * Assigns the repository's answer directly; nothing is copied into shared state.
     */
    fun momentsGet(aiAdConfigId: String) {
        launchRequest(
            data = { momentsGetResult.value = contentRepository.momentsGet(aiAdConfigId) },
            error = { errorMessage -> errorState.value = errorMessage }
        )
    }

    /**
     * The unlock answer itself is dropped, and success shows up by fetching the moments state
     * again into momentsGetResult. If the unlock throws, the second request never runs.
     */
    fun momentsUnlock(aiAdConfigId: String, adGroupId: String) {
        launchRequest(
            data = {
                contentRepository.momentsUnlock(aiAdConfigId, adGroupId)
                momentsGetResult.value = contentRepository.momentsGet(aiAdConfigId)
            },
            error = { errorMessage -> errorState.value = errorMessage }
        )
    }

    /** 合照模板，[templateType] 例如 "DUO"。 */
    val photoTogetherTemplatesResult = MutableLiveData<List<PhotoTogetherTemplateData>>()
    /**
     * templateType is forwarded as given, and the new template list replaces any earlier one,
     * whatever its type.
     */
    fun photoTogetherTemplates(templateType: String) {
        launchRequest(
            data = {
                systemRepository.photoTogetherTemplates(templateType).apply {
                    photoTogetherTemplatesResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }
}
