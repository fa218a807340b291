package com.quamenix.tools.ui.activity

import android.app.Activity
import android.widget.FrameLayout
import com.quamenix.tools.App
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.remote.member.PayEntranceMethodData
import com.quamenix.tools.databinding.ActivityVipPayBinding
import com.quamenix.tools.manage.GiftPayResultHolder
import com.quamenix.tools.manage.NewUserGiftManage
import com.quamenix.tools.ui.dialog.PaymentMethodDialog
import com.quamenix.tools.viewmodel.VipPayViewModel

/**
 * 支付页。
 *
 * Extras: `priceId`, `price`, `title`, `purchaseSource` (e.g. "V5_COIN", "giftNewUser"). The user
 * picks a payment method, the order is placed (initiationOfPaymentsV3) and its state is asked from
 * the server (queryPaymentResult). Only a paid order counts: it sets RESULT_OK, posts true to
 * [GiftPayResultHolder], reloads the user info and, for "giftNewUser", opens the gift chat; leaving
 * the page unpaid posts false.
 */
class VipPayActivity : BaseActivity<ActivityVipPayBinding, VipPayViewModel>() {

    private val TAG = "VipPayActivity"

    private var priceId = ""
    private var purchaseSource: String? = null
    private var paymentMethods: List<PayEntranceMethodData>? = null

    /** Set once a result has been handed to GiftPayResultHolder. */
    private var resultDelivered = false

    override fun getViewBinding(): ActivityVipPayBinding = ActivityVipPayBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<VipPayViewModel> = VipPayViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        viewModel.paymentMethodListResult.observe(this) {
            paymentMethods = it
        }
        viewModel.initiationOfPaymentsResult.observe(this) {
            LogUtil.d(TAG, "initiationOfPaymentsResult: $it")
            val orderNo = it.orderNo
            if (orderNo.isNullOrEmpty()) {
                dismissLoadingDialog()
                ToastUtil.showMessage("下单失败，请稍后再试")
                return@observe
            }
            // No pay SDK is built in, so the order's state is asked right away.
            viewModel.queryPaymentResult(orderNo)
        }
        viewModel.queryPaymentResult.observe(this) {
            dismissLoadingDialog()
            LogUtil.d(TAG, "queryPaymentResult: $it")
            if (PAY_SUCCESS.equals(it, ignoreCase = true)) {
                deliverResult(true)
                setResult(Activity.RESULT_OK)
                ToastUtil.showMessage("支付成功")
                // The app-wide view model outlives this page, so the new VIP state and coins still land.
                App.loginViewModel.findUserInfo()
                if (purchaseSource == PURCHASE_SOURCE_GIFT) NewUserGiftManage.goToNewUserGiftChat(this)
                finish()
            } else {
                ToastUtil.showMessage("支付未完成")
            }
        }
        viewModel.errorState.observe(this) {
            dismissLoadingDialog()
            ToastUtil.showMessage(it)
        }
    }

    override fun initData() {
        super.initData()
        priceId = intent.getStringExtra("priceId").orEmpty()
        purchaseSource = intent.getStringExtra("purchaseSource")
        binding.title.text = intent.getStringExtra("title").orEmpty()
        binding.price.text = "¥${intent.getStringExtra("price").orEmpty()}"
        setResult(Activity.RESULT_CANCELED)
        viewModel.paymentMethodList()
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
        binding.pay.setOnClickListener { showPaymentMethodDialog() }
    }

    private fun showPaymentMethodDialog() {
        val paymentMethodDialog = PaymentMethodDialog(this, paymentMethods)
        paymentMethodDialog.tipListener = object : PaymentMethodDialog.TipListener {
            override fun button() {
                val payChannel = paymentMethodDialog.getSelectedPayChannel()
                if (payChannel.isNullOrEmpty()) {
                    ToastUtil.showMessage("请选择支付方式")
                    return
                }
                paymentMethodDialog.dismiss()
                showLoadingDialog()
                viewModel.initiationOfPaymentsV3(priceId, payChannel, purchaseSource)
            }

            override fun close() {
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
            }
        }
        paymentMethodDialog.show()
    }

    private fun deliverResult(paid: Boolean) {
        if (resultDelivered) return
        resultDelivered = true
        GiftPayResultHolder.result.value = paid
    }

    override fun onDestroy() {
        // Leaving without a paid order reports a failed payment to whoever waits for it.
        if (isFinishing) deliverResult(false)
        super.onDestroy()
    }

    companion object {
        private const val PAY_SUCCESS = "SUCCESS"
        private const val PURCHASE_SOURCE_GIFT = "giftNewUser"
    }
}
