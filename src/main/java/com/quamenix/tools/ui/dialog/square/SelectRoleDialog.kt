package com.quamenix.tools.ui.dialog.square

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import com.quamenix.tools.data.model.remote.square.MultiSceneData

/**
 * 多人场景选择角色弹窗。
 *
 * A role starts locked: tapping it asks the listener to play an ad (listener.lookAds), and the
 * listener calls [lookAds] on this dialog once the role may be used, which unlocks and picks it.
 * Tapping an unlocked role toggles it and reports role(). The scene needs one role fewer than the
 * last digit of its sceneType (the user is one of the people); once that many are picked the
 * confirm button hands the scene with just the picked roles to sure() and closes the dialog.
 */
class SelectRoleDialog(
    context: Context,
    private val sceneData: MultiSceneData,
    private val roles: List<AIDetailsData>?
) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun role(dataBean: AIDetailsData?, position: Int)
        fun lookAds(dataBean: AIDetailsData?, position: Int)
        fun close()
        fun sure(dataBean: MultiSceneData)
        fun showNativeAdView(nativeAdView: FrameLayout?)
    }

    private var tipListener: TipListener? = null
    private val unlocked = mutableSetOf<Int>()
    private val selected = mutableSetOf<Int>()
    private val adapter = RoleAdapter()

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_role)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        findViewById<TextView>(R.id.sure).setOnClickListener {
            val need = (sceneData.sceneType?.lastOrNull()?.digitToIntOrNull() ?: 2) - 1
            if (selected.size != need) {
                ToastUtil.showMessage("请选择${need}个角色")
                return@setOnClickListener
            }
            dismiss()
            tipListener?.sure(sceneData.copy(chats = selected.sorted().mapNotNull { sceneData.chats?.getOrNull(it) }))
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
            tipListener?.close()
        }
        tipListener?.showNativeAdView(findViewById(R.id.nativeAdView))
    }

    /** Unlocks and picks the role at [position]. */
    fun lookAds(dataBean: AIDetailsData?, position: Int) {
        if (position < 0 || position >= (roles?.size ?: 0)) return
        unlocked.add(position)
        selected.add(position)
        adapter.notifyItemChanged(position)
    }

    private inner class RoleAdapter : RecyclerView.Adapter<RoleAdapter.Holder>() {
        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatar: ImageView = itemView.findViewById(R.id.iv_avatar)
            val name: TextView = itemView.findViewById(R.id.tv_name)
            val select: ImageView = itemView.findViewById(R.id.iv_select)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_ai, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = roles?.getOrNull(position) ?: return
            holder.name.text = item.aiName.orEmpty()
            GlideUtil.loadImage(context, item.avatar, holder.avatar)
            holder.select.setImageResource(
                when {
                    position in selected -> R.drawable.ic_dlg_select_true
                    position in unlocked -> R.drawable.ic_dlg_select_false
                    else -> R.drawable.ic_dlg_lock
                }
            )
            holder.itemView.setOnClickListener {
                val pos = holder.bindingAdapterPosition
                val bean = roles.getOrNull(pos)
                if (pos !in unlocked) {
                    tipListener?.lookAds(bean, pos)
                    return@setOnClickListener
                }
                if (!selected.remove(pos)) selected.add(pos)
                notifyItemChanged(pos)
                tipListener?.role(bean, pos)
            }
        }

        override fun getItemCount(): Int = roles?.size ?: 0
    }
}
