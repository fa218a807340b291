/*
 * Runs one photo-generation request at a time in a process-wide slot, so the work can outlive the
 * screen that started it. submit claims the slot under a lock, records the start time both in
 * memory and through SpUtil, clears both LiveData, then calls the repository on a main-thread
 * supervisor scope. Each outcome frees the slot with release(requestId) before anything is
 * published to generateResult or generateError; outcomes other than cancellation also send a
 * behavior event. isRunning treats a slot older than two minutes as stale and frees it, and falls
 * back to the stored start time when no request id is held in memory.
 */
package com.quamenix.tools.common.manager

import androidx.lifecycle.MutableLiveData

import com.quamenix.tools.App
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.data.api.PhotoTogetherGenerateRequest
import com.quamenix.tools.data.exception.ApiException
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.data.model.remote.harem.PhotoTogetherGenerateData
import com.quamenix.tools.data.repository.BehaviorRepository
import com.quamenix.tools.data.repository.SystemRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 合照生成任务表：全局唯一任务槽位
 * - 当前实现为单任务，同时只允许 1 个 generate 请求运行
 * - 页面退出后任务仍可在后台继续，结果通过 generateResult 回传
 */
object PhotoTogetherTaskManager {

    private const val TAG = "PhotoTogetherTask"
    /** 极端情况下若回调未触发，超过该时长视为任务过期并释放槽位，避免永久占用 */
    private const val TASK_STALE_TIMEOUT_MS = 2 * 60 * 1000L
    /**
     * The stored start time lets a slot outlast process death, so a restart within two minutes
     * still blocks new submits.
     */
    private const val TASK_RUNNING_AT_KEY = "photo_together_generating_at"
    private const val DEFAULT_ERROR = "照片合成失败，请稍后再试！"

    data class GenerateError(val code: Int, val message: String)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val systemRepository by lazy { SystemRepository() }
    private val behaviorRepository by lazy { BehaviorRepository() }

    /**
     * Null means no in-memory owner; release compares against this id so a late finisher cannot
     * free a newer task's slot.
     */
    @Volatile private var runningRequestId: String? = null
    @Volatile private var runningStartAt: Long = 0L

    /** 任务成功结果（生图完成后发布） */
    val generateResult = MutableLiveData<PhotoTogetherGenerateData?>()
    /** 任务失败错误（含 code/message） */
    val generateError = MutableLiveData<GenerateError?>()

    /**
     * 是否存在正在运行的任务
     */
    fun isRunning(): Boolean {
        val requestId = runningRequestId
        // With no id in memory, the persisted time decides; for example, an elapsed time of 130000
        // ms exceeds 120000 and frees the slot.
        val at = if (requestId != null) runningStartAt else startAtFromSp()
        if (at <= 0L) return false
        val elapsed = System.currentTimeMillis() - at
        if (elapsed > TASK_STALE_TIMEOUT_MS) {
            LogUtil.d(TAG, "stale task released, elapsed=${elapsed}ms, requestId=${requestId ?: "unknown"}")
            // With no argument, release compares against the current id, so this call frees the
            // slot.
            release()
            return false
        }
        return true
    }

    /**
     * 提交任务：占用槽位后在 scope 内调接口，结果通过 LiveData 发布
     * @return true 已开始执行，false 有任务正在运行未提交
     */
    fun submit(request: PhotoTogetherGenerateRequest, templateType: String): Boolean {
        synchronized(this) {
            // The check and the claim share one lock so two concurrent submits cannot both pass;
            // isRunning may call release inside it, which is fine because the monitor is
            // reentrant.
            if (isRunning()) return false
            runningRequestId = request.requestId
            runningStartAt = System.currentTimeMillis()
            markRunningAt(runningStartAt)
            // LiveData's value setter requires the main thread, so submit has to be called from
            // it.
            generateResult.value = null
            generateError.value = null
        }
        // The SupervisorJob keeps one failed task from cancelling the shared scope and later
        // tasks.
        scope.launch {
            try {
                val data = systemRepository.photoTogetherGenerate(request)
                // The slot is freed before publishing, so an observer reacting to the result can
                // submit again at once. A task whose stale slot a newer submit took publishes nothing.
                if (!release(request.requestId)) return@launch
                if (!data.imageUrl.isNullOrEmpty()) {
                    track(request, templateType, "success", reason = "")
                    generateResult.value = data
                } else {
                    track(request, templateType, "fail", reason = "empty_image")
                    generateError.value = GenerateError(-1, DEFAULT_ERROR)
                }
            } catch (e: CancellationException) {
                // Cancellation frees the slot without publishing or tracking, and is rethrown so
                // the coroutine still ends as cancelled.
                release(request.requestId)
                throw e
            } catch (e: ApiException) {
                // This branch is checked before the general Exception branch so the server's code
                // and message reach observers.
                if (!release(request.requestId)) return@launch
                track(request, templateType, "fail", reason = "request_error")
                generateError.value = GenerateError(e.code, e.msg ?: DEFAULT_ERROR)
            } catch (e: Exception) {
                if (!release(request.requestId)) return@launch
                LogUtil.e(TAG, "generate failed: ${e.message}")
                track(request, templateType, "fail", reason = "request_error")
                generateError.value = GenerateError(-1, e.message ?: DEFAULT_ERROR)
            }
        }
        return true
    }

    /**
     * 任务结束（成功或失败）时释放槽位. Returns false, freeing nothing, when a newer task than
     * [requestId] holds the slot.
     */
    private fun release(requestId: String? = runningRequestId): Boolean {
        synchronized(this) {
            // Frees the slot when it is already empty or owned by requestId. For example, if stale
            // task "a" was freed and "b" submitted, a later release("a") returns false and "b"
            // keeps the slot.
            if (runningRequestId != null && runningRequestId != requestId) return false
            runningRequestId = null
            runningStartAt = 0L
            clearRunningAt()
            return true
        }
    }

    private fun startAtFromSp(): Long {
        return SpUtil.getLong(App.instance, TASK_RUNNING_AT_KEY, 0L)
    }

    private fun markRunningAt(startAt: Long) {
        SpUtil.putLong(App.instance, TASK_RUNNING_AT_KEY, startAt)
    }

    private fun clearRunningAt() {
        SpUtil.remove(App.instance, TASK_RUNNING_AT_KEY)
    }

    private fun track(request: PhotoTogetherGenerateRequest, templateType: String, result: String, reason: String) {
        // The target is photo_duo only for a template type of exactly "DUO"; any other value,
        // including an empty one, maps to group_photo.
        val detail = "合成照片结果-$result|reason=$reason|target=${
            if (templateType == "DUO") "photo_duo" else "group_photo"
        }|template_type=$templateType|template_id=${request.templateId}"
        // The report runs in its own IO coroutine, so publishing the result never waits for it and
        // its failures stay contained.
        scope.launch(Dispatchers.IO) {
            try {
                behaviorRepository.behaviorAdd(
                    act = BehaviorTrigger.AI_GROUP_PHOTO_EVENT.value,
                    itemType = "other",
                    actType = "other",
                    actName = "合照页",
                    page = BehaviorTrigger.AI_GROUP_PHOTO_EVENT.desc,
                    referPage = BehaviorTrigger.AI_GROUP_PHOTO_EVENT.desc,
                    reqParams = detail,
                    logEvent = "合照页",
                    phoneBrand = "")

            } catch (_: Exception) {
                // 埋点失败不影响主流程
            }
        }
    }
}
