package com.quamenix.tools.douyinapi

import com.quamenix.tools.wxapi.DYPayEntryBaseActivity

/**
 * @Description:
 * 抖音支付回调Activity
 */
class DYPayEntryActivity : DYPayEntryBaseActivity() {
}
