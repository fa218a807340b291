package com.quamenix.tools.wxapi

import android.app.Activity
import android.os.Bundle
import com.quamenix.tools.common.utils.LogUtil

/**
 * Base of the Douyin pay callback page. The pay SDK is not part of this build, so the page has no
 * result to hand on: it logs the call and closes. Payment results are read by VipPayActivity from
 * the server (queryPaymentResult).
 */
open class DYPayEntryBaseActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d("DYPayEntryBaseActivity", "pay callback: ${intent?.data}")
        finish()
    }
}
