/*
 * Drives the update dialog by opening the update's apk link in an external viewer and then
 * deciding whether the dialog or the activity stays open. On a forced update the dialog is never
 * dismissed. Closing it finishes the activity instead.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil

import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.remote.SystemUpdataData
import com.quamenix.tools.ui.dialog.UpdataDialog

/**
 * Handles the update dialog's buttons. A null result makes both buttons do nothing.
 */
class MainActivityUpdataClickListener(
    private val result: SystemUpdataData?,
    private val mainActivity: MainActivity,
    private val updataDialog: UpdataDialog
) : UpdataDialog.UpdataClickListener {
    override fun onClick() {
        result?.let { data ->
            mainActivity.apply {
                // The return statements below leave onClick itself, because let and apply are
                // inline. apply also makes startActivity and finish resolve on MainActivity.
                val downloadUrl = data.apkPath
                if (downloadUrl.isNullOrEmpty()) {
                    ToastUtil.showMessage("下载地址无效")
                    return
                }

                // A path that is non-empty but not a valid URL shows the same toast as an empty
                // one.
                if (!URLUtil.isValidUrl(downloadUrl)) {
                    ToastUtil.showMessage("下载地址无效")
                    return
                }

                // Any exception from starting the viewer, such as no app handling the link, shows
                // a toast and leaves the dialog open.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
                    startActivity(intent)
                    if (!data.isForceUpdate) {
                        updataDialog.dismiss()
                    }
                } catch (e: Exception) {
                    ToastUtil.showMessage("无法打开下载链接")
                }
            }
        }
    }

    override fun onClose() {
        // The close is reported to the view model, with the sub-channel id as a string, before the
        // dialog or activity is closed.
        result?.let { mainActivity.viewModel.closeVersionUpdate(it.tksyVersionUpdateSubChannelId.toString()) }
        result?.let { data ->
            mainActivity.apply {
                if (data.isForceUpdate) {
                    finish()
                } else {
                    updataDialog.dismiss()
                }
            }
        }
    }
}
