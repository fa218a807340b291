/*
 * Loads the coin balance and packages at start and shows them as text. Buying goes through
 * PurchaseCurrencyDialog. Tapping a package starts VipPayActivity for a result, carrying the
 * package's price id, price and a title. When that returns RESULT_OK under REQUEST_PAY, the dialog
 * is dismissed and the balance is loaded again.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.databinding.ActivityCurrencyBinding
import com.quamenix.tools.ui.adapter.CurrencyPackageBean
import com.quamenix.tools.ui.dialog.PurchaseCurrencyDialog
import com.quamenix.tools.viewmodel.CurrencyViewModel

/**
 * 心动币页：余额、充值包，购买走 PurchaseCurrencyDialog → VipPayActivity，明细进 CurrencyDetailsActivity。
 */
class CurrencyActivity : BaseActivity<ActivityCurrencyBinding, CurrencyViewModel>() {

    /**
     * Kept so onActivityResult can close the open dialog; each tap on buy replaces it with a new
     * one.
     */
    private var purchaseCurrencyDialog: PurchaseCurrencyDialog? = null

    override fun getViewBinding(): ActivityCurrencyBinding = ActivityCurrencyBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<CurrencyViewModel> = CurrencyViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        viewModel.coinBalanceResult.observe(this) {
            binding.balance.text = "心动币余额：${it.balance}"
        }
        // A null list shows empty text. Each package is one line; for example, 60 coins at 6 shows
        // "60心动币  ¥6".
        viewModel.coinPackageResult.observe(this) { list ->
            binding.packages.text = list.orEmpty().joinToString("\n") {
                "${it.coin}心动币  ¥${it.price}"
            }
        }
        viewModel.errorState.observe(this) {
            ToastUtil.showMessage(it)
        }
    }

    override fun initData() {
        super.initData()
        viewModel.coinBalance()
        viewModel.coinPackages()
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
        binding.buy.setOnClickListener { showPurchaseCurrencyDialog() }
        binding.details.setOnClickListener {
            startActivity(Intent(this, CurrencyDetailsActivity::class.java))
        }
    }

    private fun showPurchaseCurrencyDialog() {
        purchaseCurrencyDialog = PurchaseCurrencyDialog(this)
        purchaseCurrencyDialog?.tipListener = object : PurchaseCurrencyDialog.TipListener {
            override fun close() {
            }

            override fun selectPackage(dataBean: CurrencyPackageBean?) {
            }

            override fun clickPackage(dataBean: CurrencyPackageBean?) {
                // A null package is ignored. Selecting a package does nothing; only a click starts
                // payment.
                if (dataBean == null) return
                val intent = Intent(this@CurrencyActivity, VipPayActivity::class.java)
                intent.putExtra("priceId", dataBean.id)
                intent.putExtra("price", dataBean.price)
                intent.putExtra("title", "${dataBean.coin}心动币")
                intent.putExtra("purchaseSource", "V5_COIN")
                // The request code lets onActivityResult tell this payment apart from other
                // results.
                startActivityForResult(intent, REQUEST_PAY)
            }
        }
        purchaseCurrencyDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a paid order refreshes the balance; the dialog stays open otherwise.
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            ToastUtil.showMessage("心动币已到账")
            purchaseCurrencyDialog?.dismiss()
            viewModel.coinBalance()
        }
    }

    companion object {
        /**
         * Request code for VipPayActivity; results under any other code are ignored in
         * onActivityResult.
         */
        private const val REQUEST_PAY = 1001
    }
}
