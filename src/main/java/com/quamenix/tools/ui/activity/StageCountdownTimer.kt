/*
 * Reads and updates AdventureActivity's binding, stage list and view model directly on each tick
 * and at finish.
 */
package com.quamenix.tools.ui.activity

import android.os.CountDownTimer

/** 阶段倒计时：每秒刷新剩余时间，结束时把到期阶段标记为可领取并重新拉取冒险状态。 */
class StageCountdownTimer(
    totalMillis: Long,
    private val activity: AdventureActivity,
    private val endMillis: Long
) : CountDownTimer(totalMillis, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        // Remaining time comes from endMillis and the wall clock, not millisUntilFinished, so the
        // display follows the fixed end time.
        activity.binding.tvCountdown.text =
            activity.formatCountdown(endMillis - System.currentTimeMillis())
    }

    override fun onFinish() {
        activity.binding.tvCountdown.text = activity.formatCountdown(0L)
        activity.markExpiredStagesClaimable()
        activity.updateStageCountdown(activity.currentStages.toList())
        activity.viewModel.adventureStatus()
    }
}
