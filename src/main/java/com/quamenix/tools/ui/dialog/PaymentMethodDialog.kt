/*
 * Shows a full-screen dialog listing the payment methods passed in by the caller and lets the user
 * pick one through the adapter. It reports the action button, dismissal and the ad container to a
 * TipListener. onCreate inflates the layout and binds the views, then init builds the list and
 * hands the ad container to the listener. The chosen channel is read afterwards through
 * getSelectedPayChannel.
 */
package com.quamenix.tools.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R
import com.quamenix.tools.common.utils.FontManager
import com.quamenix.tools.data.model.remote.member.PayEntranceMethodData
import com.quamenix.tools.ui.adapter.PayMethodBean
import com.quamenix.tools.ui.adapter.PaymentMethodAdapter

class PaymentMethodDialog(context: Context, private val paymentMethods: List<PayEntranceMethodData>? = null) :
    Dialog(context, R.style.FullScreenDialog) {

    private var recyclerView: RecyclerView? = null
    private var button: TextView? = null
    private var close: ImageView? = null
    /**
     * Public so the listener can fill it; it stays null until onCreate has run.
     */
    var nativeAdView: FrameLayout? = null
    /**
     * Must be assigned before the dialog is first shown, because showNativeAdView is called only
     * once, during onCreate.
     */
    var tipListener: TipListener? = null
    private var paymentMethodAdapter: PaymentMethodAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_payment_method)
        FontManager.applyFontByTag(window?.decorView)

        button = findViewById(R.id.button)
        close = findViewById(R.id.close)
        recyclerView = findViewById(R.id.recyclerView)
        nativeAdView = findViewById(R.id.nativeAdView)

        init()
    }

    private fun init() {
        initPaymentList()

        button?.setOnClickListener {
            tipListener?.button()
        }
        close?.setOnClickListener {
            dismiss()
        }
        tipListener?.showNativeAdView(nativeAdView)
    }

    private fun initPaymentList() {
        paymentMethodAdapter = PaymentMethodAdapter()
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView?.adapter = paymentMethodAdapter

        // A null input list gives an empty adapter.
        val paymentMethodList = paymentMethods?.map { toPayMethodBean(it) }?.toMutableList() ?: mutableListOf()
        paymentMethodAdapter?.setData(paymentMethodList)
        paymentMethodAdapter?.setOnItemClickListener(object : PaymentMethodAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, dataBean: PayMethodBean?) {
            }
        })
    }

    /**
     * Returns null before onCreate, because the adapter is created there, and also when the
     * adapter reports no selection.
     */
    fun getSelectedPayChannel(): String? = paymentMethodAdapter?.getSelected()?.payChannel

    private fun toPayMethodBean(data: PayEntranceMethodData): PayMethodBean {
        // The channel prefers payPlatform, then entranceCode. For example, with payPlatform null
        // and entranceCode set, the channel is the entrance code, but the icon below still uses
        // the generic drawable because it checks only payPlatform.
        val channel = data.payPlatform ?: data.entranceCode ?: ""
        val name = data.entranceName ?: data.title ?: ""
        val resId = when (data.payPlatform) {
            "alipay" -> R.drawable.ic_alipay
            "wechat" -> R.drawable.ic_wechat
            else -> R.drawable.ic_currency
        }
        return PayMethodBean(channel, name, resId, data.selected)
    }

    interface TipListener {
        fun button()
        fun close()
        fun showNativeAdView(nativeAdView: FrameLayout?)
    }

    /**
     * Any call to dismiss, including the one from the close button, notifies the listener after
     * the window is gone.
     */
    override fun dismiss() {
        super.dismiss()
        tipListener?.close()
    }
}
