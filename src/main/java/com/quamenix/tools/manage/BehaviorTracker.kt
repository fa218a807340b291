/*
 * Sends a behavior record to BehaviorRepository on a background IO scope. It fills in a fixed
 * module value and uses the trigger's description for two fields. Callers return at once, and
 * failures are only logged.
 */
package com.quamenix.tools.manage

import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.data.repository.BehaviorRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 用户行为埋点统一工具。
 */
object BehaviorTracker {
    private const val TAG = "BehaviorTracker"
    private const val BEHAVIOR_MODULE = "other"
    private const val REFERER = "启动页"
    /**
     * SupervisorJob keeps one failed upload from cancelling the scope for later calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Created on the first track call.
     */
    private val behaviorRepository by lazy { BehaviorRepository() }

    fun track(
        trigger: BehaviorTrigger,
        behaviorType: String,
        pageName: String,
        name: String,
        referer: String = REFERER
    ) {
        scope.launch {
            try {
                behaviorRepository.behaviorAdd(
                    trigger.value,
                    BEHAVIOR_MODULE,
                    behaviorType,
                    pageName,
                    trigger.desc,
                    trigger.desc,
                    name,
                    referer,
                    ""
                )
            } catch (e: Exception) {
                // Errors are logged with the name and swallowed, so callers never see them.
                LogUtil.e(TAG, "behaviorAdd error: $name", e)
            }
        }
    }
}
