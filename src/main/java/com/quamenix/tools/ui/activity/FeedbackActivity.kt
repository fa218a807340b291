/*
 * Collects three required text fields as user feedback, submits them through the view model and
 * reports the outcome to page event tracking. submitFeedback validates the fields, stores a
 * cleaned summary in pendingFeedbackContent, shows the loading dialog and starts the request. The
 * observers dismiss the dialog on a Success or Error loading state and pass the result to
 * reportFeedbackSubmit. pendingFeedbackContent works as a one-shot marker: reportFeedbackSubmit
 * returns early while it is blank and clears it after tracking, so each submission is reported at
 * most once.
 */
package com.quamenix.tools.ui.activity

import android.text.TextUtils
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.base.LoadingState
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.databinding.ActivityFeedbackBinding
import com.quamenix.tools.manage.PageEventTrack
import com.quamenix.tools.manage.TrackPage
import com.quamenix.tools.viewmodel.FeedbackViewModel

/**
 * Feedback
 */
class FeedbackActivity : BaseActivity<ActivityFeedbackBinding, FeedbackViewModel>() {

    /**
     * Summary of the submission waiting to be reported; empty means nothing is pending.
     */
    private var pendingFeedbackContent = ""

    override fun getViewBinding(): ActivityFeedbackBinding {
        return ActivityFeedbackBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<FeedbackViewModel> {
        return FeedbackViewModel::class.java
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.loadingState.observe(this) { state ->
            if (state == LoadingState.Success || state == LoadingState.Error) {
                dismissLoadingDialog()
            }
        }
        viewModel.submitUserFeedbackResult.observe(this) {
            reportFeedbackSubmit(it)
            // On a false result the page stays open so the user can submit again; the failure has
            // already been reported above.
            if (it) {
                ToastUtil.showMessage("反馈成功")
                finish()
            }
        }
        viewModel.errorState.observe(this) {
            // An error counts as a failed submission only while a summary is pending, so an error
            // after the report has cleared it is not tracked twice.
            if (pendingFeedbackContent.isNotBlank()) {
                reportFeedbackSubmit(false)
            }
        }
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener {
            finish()
        }
        binding.sure.setOnClickListener {
            submitFeedback()
        }
    }

    private fun submitFeedback() {
        val character = binding.people.text.toString().trim()
        val scene = binding.scene.text.toString().trim()
        val celebrity = binding.halloffame.text.toString().trim()

        if (TextUtils.isEmpty(character)) {
            ToastUtil.showMessage("请输入您想要的角色")
            return
        }
        if (TextUtils.isEmpty(scene)) {
            ToastUtil.showMessage("请输入您想要的场景")
            return
        }
        if (TextUtils.isEmpty(celebrity)) {
            ToastUtil.showMessage("请输入您想要的名人")
            return
        }

        // Semicolons become full-width commas and pipes become spaces because the tracking extra
        // below uses ';' to separate its fields; a scene typed as "a;b" is stored as "a，b".
        pendingFeedbackContent = "角色:$character,场景:$scene,名人:$celebrity"
            .replace(";", "，")
            .replace("|", " ")
        showLoadingDialog()
        viewModel.submitUserFeedback(character, scene, celebrity)
    }

    private fun reportFeedbackSubmit(success: Boolean) {
        if (pendingFeedbackContent.isBlank()) return
        PageEventTrack.track(
            page = TrackPage.FEEDBACK,
            trigger = BehaviorTrigger.PAGE_EVENT_FEEDBACK_SUBMIT,
            behaviorType = "userClick",
            extra = "content=$pendingFeedbackContent;result=${if (success) "success" else "fail"}"
        )
        // Clearing here makes a later error or result for the same submission a no-op.
        pendingFeedbackContent = ""
    }
}
