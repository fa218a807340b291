package com.quamenix.tools.common.base

import android.os.Bundle
import android.webkit.WebView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.common.DeviceIDManager
import com.quamenix.tools.ui.dialog.LoadingDialog

/**
 * Base of every screen: inflates [binding], creates [viewModel] from [getViewModelClass], then calls
 * [initObserver], [initData] and [initClick] in that order.
 */
abstract class BaseActivity<VB : ViewBinding, VM : BaseViewModel> : FragmentActivity() {

    lateinit var binding: VB
    lateinit var viewModel: VM

    val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    /** A hidden web view kept for the web ads that `App.initWebAd` sets up. */
    val bgWebView: WebView by lazy { WebView(this) }

    abstract fun getViewBinding(): VB
    abstract fun getViewModelClass(): Class<VM>

    open fun initData() {}
    open fun initObserver() {}
    open fun initClick() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getViewBinding()
        setContentView(binding.root)
        viewModel = ViewModelProvider(this).get(getViewModelClass())
        initObserver()
        initData()
        initClick()
    }

    fun showLoadingDialog() {
        if (!isFinishing && !loadingDialog.isShowing) loadingDialog.show()
    }

    fun dismissLoadingDialog() {
        if (loadingDialog.isShowing) loadingDialog.dismiss()
    }

    /** Pads the root by the status bar height, so the top bar sits below it. */
    fun setupWindowInsetsForTopBar() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
            insets
        }
    }

    /** Hands the device box id to [callback] once it is known (or the cached one on timeout). */
    fun loadBoxId(callback: (String?) -> Unit) {
        DeviceIDManager.getBoxIdAsync(object : DeviceIDManager.SmRiskListence {
            override fun getBoxId(boxId: String) {
                callback(boxId)
            }
        })
    }

    override fun onDestroy() {
        if (loadingDialog.isShowing) loadingDialog.dismiss()
        super.onDestroy()
    }
}
