/*
 * Shows the user's invite code as a text label and as a QR image built by QrCodeUtil, and closes
 * on back.
 */
package com.quamenix.tools.ui.activity

import com.quamenix.tools.App
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.common.utils.QrCodeUtil
import com.quamenix.tools.databinding.ActivityInviteBinding

/**
 * 邀请好友页：展示当前用户的邀请码及其二维码。
 */
class InviteActivity : BaseActivity<ActivityInviteBinding, BaseViewModel>() {

    override fun getViewBinding(): ActivityInviteBinding = ActivityInviteBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun initData() {
        super.initData()
        // A missing code becomes the empty string, so the label shows only its prefix and the QR
        // call receives an empty code.
        val inviteCode = App.userInfo.inviteCode.orEmpty()
        binding.inviteCode.text = "我的邀请码：$inviteCode"
        // createQrCode gives null for an empty code, which leaves the image blank.
        val sizePx = (200 * resources.displayMetrics.density).toInt()
        binding.qrCode.setImageBitmap(QrCodeUtil.createQrCode(inviteCode, sizePx))
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
    }
}
