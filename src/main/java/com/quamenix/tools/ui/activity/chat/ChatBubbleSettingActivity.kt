/*
 * Lets the user browse chat bubble styles for one role in a two-column grid, preview the selected
 * style, and buy or equip it. Tapping a grid item shows its AI and user preview images plus a
 * status or price line. The dress button then opens a scope dialog, a coin purchase dialog or a
 * membership prompt, depending on the item's flags. The code to act on is kept in pendingEquipCode
 * between the button tap and the dialog confirmation. Purchase and equip results from the view
 * model reload the list, which re-renders the adapter's selected item, and a successful purchase
 * leads straight into the scope dialog.
 */
package com.quamenix.tools.ui.activity.chat

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.FontManager
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.remote.chat.ChatBubbleItemData
import com.quamenix.tools.databinding.ActivityChatBubbleSettingBinding
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.adapter.ChatBubbleAdapter
import com.quamenix.tools.ui.dialog.TipDialog3
import com.quamenix.tools.ui.dialog.chat.BubbleBuyDialog
import com.quamenix.tools.ui.dialog.chat.BubbleScopeDialog
import com.quamenix.tools.viewmodel.chat.ChatBubbleSettingViewModel

class ChatBubbleSettingActivity : BaseActivity<ActivityChatBubbleSettingBinding, ChatBubbleSettingViewModel>() {

    private lateinit var bubbleAdapter: ChatBubbleAdapter
    /**
     * Set by the dress button and read when the buy or scope dialog is confirmed. It is cleared
     * only after a successful equip, so after a purchase it is still there for the scope dialog
     * that follows.
     */
    private var pendingEquipCode: String? = null
    /**
     * Role whose bubble list is loaded and to which purchases and equips apply.
     */
    private var roleId: Long = 0L

    override fun getViewBinding() = ActivityChatBubbleSettingBinding.inflate(layoutInflater)
    override fun getViewModelClass() = ChatBubbleSettingViewModel::class.java

    override fun initData() {
        super.initData()

        FontManager.applyFont(binding.tvHeaderTitle, FontManager.BOLD)
        FontManager.applyFont(binding.tvBottomName, FontManager.BOLD)
        FontManager.applyFont(binding.btnDress, FontManager.MEDIUM)

        // The id arrives as a string extra: "12" becomes 12, while "abc" or a missing extra
        // becomes the 0 fallback.
        roleId = intent.getStringExtra("aiAdConfigId")?.toLongOrNull() ?: 0L

        bubbleAdapter = ChatBubbleAdapter()
        bubbleAdapter.setOnItemClick { item, _ ->
            renderBubbleSelection(item)
        }
        bubbleAdapter.setOnLockedItemClick {
            showMemberGuideDialog()
        }

        binding.rvBubble.layoutManager = GridLayoutManager(this, 2)
        binding.rvBubble.isNestedScrollingEnabled = false
        binding.rvBubble.adapter = bubbleAdapter

        // Each load replaces the adapter data and re-renders the preview from the item the adapter
        // reports as selected, so the bottom bar stays current after reloads. With no selection,
        // the previous preview is left as it was.
        viewModel.chatBubbleListResult.observe(this) {
            bubbleAdapter.setData(it)
            val selected = bubbleAdapter.getSelectedItem()
            if (selected != null) {
                renderBubbleSelection(selected)
            }
        }

        // Reloads the list so ownership flags are refreshed, then opens the scope dialog at once,
        // reusing the pendingEquipCode set by the buy flow.
        viewModel.purchaseResult.observe(this) {
            ToastUtil.showMessage("购买成功")
            viewModel.chatBubbleList(roleId)
            showScopeDialog()
        }

        viewModel.equipResult.observe(this) {
            ToastUtil.showMessage("装扮成功")
            pendingEquipCode = null
            viewModel.chatBubbleList(roleId)
        }

        viewModel.chatBubbleList(roleId)
    }

    override fun initClick() {
        super.initClick()

        binding.back.setOnClickListener { finish() }
        binding.llGoVip.setOnClickListener {
            startActivity(Intent(this, VipNewActivity::class.java))
        }
        // Checks run in order. An item that is equipped, usable or owned goes to scope selection;
        // otherwise a COIN-priced item goes to purchase; anything else gets the membership prompt.
        // A selection with a null or blank code does nothing.
        binding.btnDress.setOnClickListener {
            val selected = bubbleAdapter.getSelectedItem() ?: return@setOnClickListener
            val cosmeticCode = selected.cosmeticCode
            if (cosmeticCode.isNullOrBlank()) return@setOnClickListener

            if (selected.equipped || selected.usable || selected.owned) {
                pendingEquipCode = cosmeticCode
                showScopeDialog()
                return@setOnClickListener
            }

            if (selected.priceType == "COIN") {
                pendingEquipCode = cosmeticCode
                showBuyDialog(selected)
                return@setOnClickListener
            }

            showMemberGuideDialog()
        }
    }

    private fun renderBubbleSelection(item: ChatBubbleItemData) {
        val aiUrl = item.aiPreviewImageUrl()
        val userUrl = item.userPreviewImageUrl()
        if (!aiUrl.isNullOrEmpty()) {
            GlideUtil.loadImage(this, aiUrl, binding.ivPreviewAi)
        } else {
            binding.ivPreviewAi.setImageDrawable(null)
        }
        binding.tvPreviewAiText.visibility = if (!aiUrl.isNullOrEmpty()) View.VISIBLE else View.GONE

        if (!userUrl.isNullOrEmpty()) {
            GlideUtil.loadImage(this, userUrl, binding.ivPreviewUser)
        } else {
            binding.ivPreviewUser.setImageDrawable(null)
        }
        binding.tvPreviewUserText.visibility = if (!userUrl.isNullOrEmpty()) View.VISIBLE else View.GONE

        binding.tvBottomName.text = item.name ?: ""
        // Branches are tried in order, so an item in use shows the in-use label even if owned, and
        // an owned item wins over the free labels. Usable plus memberAccessible shows the
        // member-free label, while usable alone shows plain free. Only the COIN branch shows the
        // coin icon; for example, a priceCoin of 30 is shown as 30 followed by the coin-unit
        // suffix.
        when {
            bubbleAdapter.isUsing(item) -> {
                binding.bottomPriceRow.visibility = View.VISIBLE
                binding.ivBottomCoin.visibility = View.GONE
                binding.tvBottomPrice.text = "使用中√"
            }

            item.owned -> {
                binding.bottomPriceRow.visibility = View.VISIBLE
                binding.ivBottomCoin.visibility = View.GONE
                binding.tvBottomPrice.text = "已拥有"
            }

            item.usable && item.memberAccessible -> {
                binding.bottomPriceRow.visibility = View.VISIBLE
                binding.ivBottomCoin.visibility = View.GONE
                binding.tvBottomPrice.text = "会员免费"
            }

            item.usable -> {
                binding.bottomPriceRow.visibility = View.VISIBLE
                binding.ivBottomCoin.visibility = View.GONE
                binding.tvBottomPrice.text = "免费"
            }

            item.priceType == "COIN" -> {
                binding.bottomPriceRow.visibility = View.VISIBLE
                binding.ivBottomCoin.visibility = View.VISIBLE
                binding.tvBottomPrice.text = "${item.priceCoin}心动币"
            }

            else -> {
                // Reached by items that are not in use, not owned, not usable and not COIN-priced.
                // This matches the dress button, which sends such items to the membership prompt.
                binding.bottomPriceRow.visibility = View.VISIBLE
                binding.ivBottomCoin.visibility = View.GONE
                binding.tvBottomPrice.text = "会员免费"
            }
        }
    }

    private fun showBuyDialog(item: ChatBubbleItemData) {
        val dialog = BubbleBuyDialog(this, item.name ?: "", item.priceCoin)
        dialog.setOnConfirm {
            // Buys pendingEquipCode rather than the item's own code, and ignores the confirm when
            // no code is pending.
            val code = pendingEquipCode ?: return@setOnConfirm
            viewModel.purchase(code, roleId)
        }
        // The dialog supplies a container for a native ad, and a null container skips the ad;
        // App.isVIP() is passed through to the ad manager.
        dialog.setShowNativeAdView { container ->
            container?.let {
                AdShowManager.showNativeAd(
                    this,
                    it,
                    object : NativeAdStateDelegate(App.adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value) {},
                    App.isVIP()
                )
            }
        }
        dialog.show()
    }

    private fun showScopeDialog() {
        val dialog = BubbleScopeDialog(this)
        // The scope type chosen in the dialog is sent with the pending code and roleId to equip.
        dialog.setOnConfirm { type ->
            val code = pendingEquipCode ?: return@setOnConfirm
            viewModel.equip(code, type, roleId)
        }
        dialog.show()
    }

    private fun showMemberGuideDialog() {
        // Shared by locked-item taps and the dress button's fallback; confirming dismisses the
        // dialog and opens the VIP page.
        val dialog = TipDialog3(this, "开通会员解锁全部气泡装饰", "开通会员")
        dialog.setTipListener(object : TipDialog3.TipListener {
            override fun confirm() {
                dialog.dismiss()
                startActivity(Intent(this@ChatBubbleSettingActivity, VipNewActivity::class.java))
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                nativeAdView?.let {
                    AdShowManager.showNativeAd(
                        this@ChatBubbleSettingActivity,
                        it,
                        object : NativeAdStateDelegate(App.adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value) {},
                        App.isVIP()
                    )
                }
            }
        })
        dialog.show()
    }
}
