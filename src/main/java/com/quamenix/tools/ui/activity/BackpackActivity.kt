/*
 * Shows avatar frames in a two-column grid with a bottom bar for the selected one. The list result
 * fills the adapter and refreshes the bar. Equip and purchase results show a toast and reload the
 * list. The main button chooses unequip, equip, the VIP page or a coin purchase from the selected
 * item's flags and type.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.remote.backpack.AvatarFrameData
import com.quamenix.tools.databinding.ActivityBackpackBinding
import com.quamenix.tools.ui.adapter.backpack.AvatarFrameAdapter
import com.quamenix.tools.viewmodel.backpack.BackpackViewModel
import java.util.UUID

/**
 * 背包中心
 *
 * 当前包含头像框列表、选中态底部详情区和装备/领取/购买入口。
 */
class BackpackActivity : BaseActivity<ActivityBackpackBinding, BackpackViewModel>() {

    /**
     * Set in initData; every use goes through ?., so the item-click listener in initClick is only
     * attached if initData has already run.
     */
    private var avatarFrameAdapter: AvatarFrameAdapter? = null

    override fun getViewBinding() = ActivityBackpackBinding.inflate(layoutInflater)

    override fun getViewModelClass() = BackpackViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        viewModel.avatarFrameListResult.observe(this) { frames ->
            avatarFrameAdapter?.setData(frames)
            // Re-reads the adapter's selection after new data, so the bar follows the freshly
            // loaded list whenever a selection exists.
            avatarFrameAdapter?.getSelectedItem()?.let { updateBottomBar(it) }
        }
        viewModel.equipResult.observe(this) { result ->
            ToastUtil.showMessage(if (result.equipped) "装扮成功" else "已取消装扮")
            // Reloads so the using and usable flags reflect the change.
            viewModel.getAvatarFrameList()
        }
        viewModel.purchaseResult.observe(this) { result ->
            ToastUtil.showMessage(if (result.replayed) "该装扮已购买" else "购买成功")
            viewModel.getAvatarFrameList()
        }
    }

    override fun initData() {
        super.initData()
        avatarFrameAdapter = AvatarFrameAdapter()
        binding.recyclerView.layoutManager = GridLayoutManager(this, 2)
        binding.recyclerView.adapter = avatarFrameAdapter
    }

    override fun initClick() {
        super.initClick()
        binding.ivBack.setOnClickListener {
            finish()
        }
        avatarFrameAdapter?.setOnItemClick { item, _ ->
            updateBottomBar(item)
        }
        binding.btnEquip.setOnClickListener {
            val item = avatarFrameAdapter?.getSelectedItem()
            if (item == null) {
                ToastUtil.showMessage("请选择头像框")
                return@setOnClickListener
            }
            when {
                item.using -> viewModel.unequipAvatarFrame()
                item.usable -> viewModel.equipAvatarFrame(item.id)
                item.type == 4 || item.type == 1 -> {
                    startActivity(Intent(this, VipNewActivity::class.java))
                }

                item.type == 0 && item.price > 0 -> {
                    // A new random UUID string is sent on every tap.
                    viewModel.purchaseAvatarFrame(item.id, UUID.randomUUID().toString())
                }

                else -> ToastUtil.showMessage("该装扮暂不可获取")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 回到页面时重新拉取头像框列表
        viewModel.getAvatarFrameList()
    }

    /** 按当前选中项刷新底部名称、价格和主按钮文案。 */
    private fun updateBottomBar(item: AvatarFrameData) {
        binding.tvDetailName.text = item.name
        // Coin pricing applies only to unowned type 0 frames with a positive price; for example
        // usable=false, type=0, price=30 gives the price text with 30, the coin icon and the buy
        // label.
        val coinPrice = !item.usable && item.type == 0 && item.price > 0
        binding.tvDetailPrice.text = when {
            item.usable -> "已拥有"
            item.type == 1 -> "会员免费"
            item.type == 2 -> "免费"
            item.type == 3 -> item.tag ?: "限定"
            item.type == 4 -> "开通会员免费使用"
            item.price > 0 -> "${item.price}心动币"
            else -> "免费"
        }
        binding.ivDetailCoin.visibility = if (coinPrice) View.VISIBLE else View.GONE
        // Labels follow the same order as the btnEquip branches, so change both together.
        binding.tvEquip.text = when {
            item.using -> "取消装扮"
            item.usable -> "装扮"
            item.type == 4 || item.type == 1 -> "开通会员"
            coinPrice -> "购买"
            else -> "获取"
        }
    }
}
