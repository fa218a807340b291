/*
 * Lists member packages and sends a tapped one to VipPayActivity. initData asks VipPayViewModel
 * for the list. The observer then appends one clickable row per package to the plain layout's
 * root, and errors show as toasts. openPayPage passes the package as string extras with a fixed
 * purchase source.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import android.widget.TextView
import com.quamenix.tools.R
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.remote.member.MemberPackageData
import com.quamenix.tools.databinding.ActivityPlainBinding
import com.quamenix.tools.viewmodel.VipPayViewModel

/**
 * 会员开通页：列出会员套餐，点击套餐进入支付页（与 NewUserGiftManage.openGiftPayPage 相同的 extras）。
 */
class VipNewActivity : BaseActivity<ActivityPlainBinding, VipPayViewModel>() {

    override fun getViewBinding(): ActivityPlainBinding = ActivityPlainBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<VipPayViewModel> = VipPayViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        // Each emission appends its rows after any views already in the root.
        viewModel.memberPackageListResult.observe(this) { list ->
            list.forEach { pkg ->
                binding.root.addView(TextView(this).apply {
                    // A null package name leaves only the price, for example "  ¥30".
                    text = "${pkg.packageName.orEmpty()}  ¥${pkg.price}"
                    setTextColor(getColor(R.color.app_text))
                    // Padding is in raw pixels, not dp.
                    setPadding(0, 24, 0, 24)
                    setOnClickListener { openPayPage(pkg) }
                })
            }
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        super.initData()
        binding.title.setText(R.string.app_vip_new_title)
        binding.content.setText(R.string.app_vip_new_content)
        viewModel.memberPackageList()
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
    }

    private fun openPayPage(pkg: MemberPackageData) {
        val intent = Intent(this, VipPayActivity::class.java)
        // id and price go as strings, which VipPayActivity reads with getStringExtra.
        intent.putExtra("priceId", pkg.id.toString())
        intent.putExtra("price", pkg.price.toString())
        intent.putExtra("title", pkg.packageName ?: "")
        // This source is not the gift source, so a successful payment only closes the pay page and
        // does not open the gift chat.
        intent.putExtra("purchaseSource", PURCHASE_SOURCE_VIP)
        startActivity(intent)
    }

    companion object {
        private const val PURCHASE_SOURCE_VIP = "V5_VIP"
    }
}
