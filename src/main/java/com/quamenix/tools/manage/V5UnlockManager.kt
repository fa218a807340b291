/*
 * Starts unlock flows and keeps at most one activity and flow pair, so a second call from the same
 * activity while its flow is running is ignored. Any other call builds a fresh V5UnlockFlow on the
 * host's HaremViewModel and registers a destroy observer that clears the pair. On success it
 * copies the flow's operation ID before handing the grant to the caller.
 */
package com.quamenix.tools.manage

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.data.model.remote.unlock.UnlockGrant
import com.quamenix.tools.data.model.remote.unlock.V5UnlockPoint
import com.quamenix.tools.ui.dialog.V5UnlockFlow
import com.quamenix.tools.viewmodel.harem.HaremViewModel

/**
 * 统一解锁入口。
 *
 * 只管理一条状态：当前 V5UnlockFlow 所绑定的 Activity，Activity 销毁时清除。
 */
object V5UnlockManager {

    private var active: Pair<BaseActivity<*, *>, V5UnlockFlow>? = null

    /** 最近一次解锁的操作 ID。 */
    var lastOperationId: String = ""
        private set

    fun unlock(
        activity: Activity,
        point: V5UnlockPoint,
        aiId: Int? = null,
        resourceId: String? = null,
        adTrigger: String = AdTrigger.AI_HAREM_GAME_UNLOCK.value,
        onUnlocked: (UnlockGrant) -> Unit,
    ) {
        // The activity must be a BaseActivity, since any other type makes this cast throw.
        val host = activity as BaseActivity<*, *>
        val currentFlow = active
        if (currentFlow != null && currentFlow.first === host && currentFlow.second.isRunning) return

        val viewModel = ViewModelProvider(host)[HaremViewModel::class.java]
        val flow = V5UnlockFlow(host, viewModel, host)
        active = host to flow
        host.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                host.lifecycle.removeObserver(this)
                // The pair is cleared only if a later unlock on another activity has not replaced
                // it.
                if (active?.first === host) active = null
            }
        })
        lastOperationId = ""
        flow.unlock(
            entryCode = point.code,
            aiId = aiId,
            resourceId = resourceId?.takeIf { it.isNotBlank() } ?: aiId?.toString() ?: point.code,
            title = point.title,
            desc = point.desc,
            adTrigger = adTrigger,
        ) {
            lastOperationId = flow.lastOperationId
            onUnlocked(it)
        }
    }
}
