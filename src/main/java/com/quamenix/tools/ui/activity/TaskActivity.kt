/*
 * Shows a coming-soon page for the task title on the shared plain layout: title and body text from
 * string resources, and a back button that finishes.
 */
package com.quamenix.tools.ui.activity

import com.quamenix.tools.R
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.databinding.ActivityPlainBinding

/**
 * 心动任务页：公告和解锁模式弹窗跳转到这里。
 */
class TaskActivity : BaseActivity<ActivityPlainBinding, BaseViewModel>() {

    override fun getViewBinding(): ActivityPlainBinding = ActivityPlainBinding.inflate(layoutInflater)

    /**
     * No view model call is made; BaseViewModel is named only because BaseActivity takes a view
     * model type.
     */
    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun initData() {
        super.initData()
        binding.title.setText(R.string.app_task_title)
        binding.content.setText(R.string.app_coming_soon)
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
    }
}
