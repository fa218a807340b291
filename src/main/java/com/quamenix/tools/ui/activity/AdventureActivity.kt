/*
 * Loads the adventure status once at start and copies its stages into currentStages. Stages that
 * have ended are flipped to claimable, and a copy goes to updateStageCountdown. That method lists
 * the stages and runs one StageCountdownTimer toward the next unfinished stage. The activity owns
 * that timer: each update cancels the old one, and onDestroy cancels the last. The add-role button
 * keeps the team choice across dialog openings, and the fold button animates the rules panel's
 * height.
 */
package com.quamenix.tools.ui.activity

import android.animation.ValueAnimator
import android.view.View
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.remote.activity.InviteUserData
import com.quamenix.tools.data.model.remote.adventure.AdventureStageData
import com.quamenix.tools.data.model.remote.adventure.AdventureStatusData
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import com.quamenix.tools.databinding.ActivityAdventureBinding
import com.quamenix.tools.ui.dialog.AdventrueAddRoleDialog
import com.quamenix.tools.viewmodel.AdventureViewModel

/**
 * 冒险页：阶段倒计时（StageCountdownTimer）、组建冒险小队（AdventrueAddRoleDialog）和可折叠的规则说明。
 */
class AdventureActivity : BaseActivity<ActivityAdventureBinding, AdventureViewModel>() {

    companion object {
        /**
         * These are passed to the dialog as caps of 3 roles and 2 friends, with roles marked
         * required and friends not.
         */
        private const val AI_LIMIT = 3
        private const val FRIEND_LIMIT = 2
        private const val FOLD_DURATION = 200L
    }

    private val TAG = "AdventureActivity"

    /** The stages shown; the countdown marks expired ones claimable in place. */
    val currentStages = mutableListOf<AdventureStageData>()

    private var stageCountdownTimer: StageCountdownTimer? = null
    /**
     * The last confirmed team; its ids are passed back so the dialog reopens with the same picks.
     */
    private var selectedRoles: List<AIDetailsData> = emptyList()
    private var selectedFriends: List<InviteUserData> = emptyList()
    /**
     * Flipped as soon as an animation starts, so it tracks the target state rather than the
     * finished one.
     */
    private var rulesExpanded = false

    override fun getViewBinding(): ActivityAdventureBinding = ActivityAdventureBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<AdventureViewModel> = AdventureViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        viewModel.adventureStatusResult.observe(this, AdventureObserver { value ->
            val data = value as? AdventureStatusData ?: return@AdventureObserver
            LogUtil.d(TAG, "adventureStatusResult: $data")
            // Clear then addAll replaces the contents in place, since the property itself is a
            // val.
            currentStages.clear()
            currentStages.addAll(data.stages)
            markExpiredStagesClaimable()
            // A copy is passed, so later changes to currentStages do not alter the list the
            // countdown works from.
            updateStageCountdown(currentStages.toList())
        })
        viewModel.errorState.observe(this, AdventureObserver { value ->
            ToastUtil.showMessage(value as? String)
        })
    }

    override fun initData() {
        super.initData()
        // Shows 00:00:00 until the status arrives.
        binding.tvCountdown.text = formatCountdown(0L)
        viewModel.adventureStatus()
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
        binding.addRole.setOnClickListener { showAddRoleDialog() }
        binding.foldBtn.setOnClickListener { toggleRules() }
    }

    override fun onDestroy() {
        // Cancelled before super so no timer keeps running once the activity is gone.
        stageCountdownTimer?.cancel()
        super.onDestroy()
    }

    /** Formats [millis] as HH:mm:ss; a negative value shows as zero. */
    fun formatCountdown(millis: Long): String {
        // For example, 3725000 ms gives 3725 s, shown as 01:02:05. Hours are not capped at 24, so
        // 90000 s shows 25:00:00.
        val seconds = millis.coerceAtLeast(0L) / 1000
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    /** Every stage whose end time has passed becomes claimable. */
    fun markExpiredStagesClaimable() {
        val now = System.currentTimeMillis()
        currentStages.forEach {
            // An endTime of 0 or below is never marked, so stages without an end time stay
            // running.
            if (!it.claimable && it.endTime in 1..now) it.claimable = true
        }
    }

    /**
     * Shows [stages] and counts down to the nearest stage still running; with none left the
     * countdown shows zero.
     */
    fun updateStageCountdown(stages: List<AdventureStageData>) {
        // The old timer is cancelled first so two timers never write the countdown at once.
        stageCountdownTimer?.cancel()
        stageCountdownTimer = null
        binding.stages.text = stages.joinToString("\n") {
            "${it.name.orEmpty()}：${if (it.claimable) "可领取" else "进行中"}"
        }
        val now = System.currentTimeMillis()
        // Claimable stages are skipped. For example, with now at 100 and end times 50, 300 and
        // 200, the stage ending at 50 is over, 200 is picked, and 100 ms remain.
        val next = stages.filter { !it.claimable && it.endTime > now }.minByOrNull { it.endTime }
        if (next == null) {
            binding.tvCountdown.text = formatCountdown(0L)
            return
        }
        // The timer gets both the remaining time and the absolute end time, and starts right away.
        stageCountdownTimer = StageCountdownTimer(next.endTime - now, this, next.endTime).also { it.start() }
    }

    private fun showAddRoleDialog() {
        val dialog = AdventrueAddRoleDialog(
            this,
            selectedRoles.map { it.id.toString() },
            selectedFriends.map { it.userId.toString() },
            aiRequired = true,
            aiLimit = AI_LIMIT,
            friendRequired = false,
            friendLimit = FRIEND_LIMIT
        )
        dialog.tipListener = object : AdventrueAddRoleDialog.TipListener {
            override fun onConfirm(roles: List<AIDetailsData>, friends: List<InviteUserData>) {
                selectedRoles = roles
                selectedFriends = friends
                // Roles come first, then friends, joined with 、 after the team label; a missing
                // name shows as empty.
                binding.team.text = (roles.map { it.aiName.orEmpty() } + friends.map { it.nickname.orEmpty() })
                    .joinToString("、", prefix = "冒险小队：")
                dialog.dismiss()
            }

            override fun close() {
            }
        }
        dialog.show()
    }

    /**
     * Unfolds the rules to their full height (FoldExpandListener) or folds them away
     * (FoldCollapseListener); each turns the fold button when its animation ends.
     */
    private fun toggleRules() {
        val root = binding.foldRoot
        val animator = if (rulesExpanded) {
            // Folding animates from the panel's current height down to 0.
            ValueAnimator.ofInt(root.height, 0).apply {
                addListener(FoldCollapseListener(binding.foldBtn))
            }
        } else {
            // Unfolding measures the panel at the activity root's width with unbounded height.
            // That gives the full content height to animate to, even while the panel sits at 0.
            root.measure(
                View.MeasureSpec.makeMeasureSpec(binding.root.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            ValueAnimator.ofInt(0, root.measuredHeight).apply {
                addListener(FoldExpandListener(root, binding.foldBtn))
            }
        }
        animator.duration = FOLD_DURATION
        animator.addUpdateListener {
            // Each frame writes the height into the layout params and requests layout, which is
            // what actually resizes the panel.
            root.layoutParams.height = it.animatedValue as Int
            root.requestLayout()
        }
        animator.start()
        rulesExpanded = !rulesExpanded
    }
}
