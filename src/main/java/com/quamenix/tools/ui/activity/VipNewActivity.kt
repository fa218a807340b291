package com.quamenix.tools.ui.activity

import com.quamenix.tools.R
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.databinding.ActivityPlainBinding

/**
 * 会员开通页。只是一个入口页，其余页面从这里进入开通会员。
 */
class VipNewActivity : BaseActivity<ActivityPlainBinding, BaseViewModel>() {

    override fun getViewBinding(): ActivityPlainBinding = ActivityPlainBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun initData() {
        super.initData()
        binding.title.setText(R.string.hosts1_vip_new_title)
        binding.content.setText(R.string.hosts1_vip_new_content)
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
    }
}
