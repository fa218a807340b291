/*
 * Hosts SearchFragment in fragmentContainer, logs the entry source, and finishes on back.
 */
package com.quamenix.tools.ui.activity

import com.quamenix.tools.R
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.databinding.ActivitySearchBinding
import com.quamenix.tools.ui.fragment.search.SearchFragment

/**
 * 搜索页，内容由 SearchFragment 提供。extra `source` 是入口来源（公告跳转为 "announcement"），只记日志。
 */
class SearchActivity : BaseActivity<ActivitySearchBinding, BaseViewModel>() {

    override fun getViewBinding(): ActivitySearchBinding = ActivitySearchBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun initData() {
        super.initData()
        // A missing source extra is logged as "null".
        LogUtil.d("SearchActivity", "source: ${intent.getStringExtra("source")}")
        // After recreation the fragment manager has already put SearchFragment back into the
        // container, so the fragment is added only when the slot is empty, which keeps a single
        // copy.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, SearchFragment())
                .commit()
        }
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
    }
}
