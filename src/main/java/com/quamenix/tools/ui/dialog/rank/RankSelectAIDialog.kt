/*
 * Single-choice list of AIs for a ranking. The chosen row lives in selectedIndex; the adapter
 * draws every row from aiList and that index, and a row tap moves the index and redraws. Confirm
 * maps the index back to aiList and sends the id as a string, leaving the dialog open. Close only
 * dismisses.
 */
package com.quamenix.tools.ui.dialog.rank

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.remote.chat.AIDetailsData

/**
 * 排行榜选择 AI 弹窗（单选）。sure() 传选中 AI 的 id，由监听者关闭弹窗。
 */
class RankSelectAIDialog(
    context: Context,
    private val aiList: List<AIDetailsData>?
) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun sure(aiId: String?)
    }

    private var tipListener: TipListener? = null
    /**
     * Index into aiList, or -1 while nothing is chosen; each new dialog starts at -1.
     */
    private var selectedIndex = -1

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rank_select_ai)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = AiAdapter()
        findViewById<TextView>(R.id.sure).setOnClickListener {
            // getOrNull covers both a null list and the -1 start value, so confirming with nothing
            // chosen only shows a toast.
            val selected = aiList?.getOrNull(selectedIndex)
            if (selected == null) {
                ToastUtil.showMessage("请选择AI")
                return@setOnClickListener
            }
            // An id of 42 is sent as "42".
            tipListener?.sure(selected.id.toString())
        }
        findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
    }

    private inner class AiAdapter : RecyclerView.Adapter<AiAdapter.Holder>() {
        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatar: ImageView = itemView.findViewById(R.id.iv_avatar)
            val name: TextView = itemView.findViewById(R.id.tv_name)
            val select: ImageView = itemView.findViewById(R.id.iv_select)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_ai, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Rows exist only for list entries, because getItemCount is 0 for a null list.
            val item = aiList?.getOrNull(position) ?: return
            holder.name.text = item.aiName.orEmpty()
            GlideUtil.loadImage(context, item.avatar, holder.avatar)
            holder.select.setImageResource(
                if (position == selectedIndex) R.drawable.ic_dlg_select_true else R.drawable.ic_dlg_select_false
            )
            holder.itemView.setOnClickListener {
                // bindingAdapterPosition is read at tap time, not the captured position, so the
                // index stays right if rows moved since binding.
                selectedIndex = holder.bindingAdapterPosition
                // A full refresh is needed because the previously chosen row must also lose its
                // tick, and its position is not kept.
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int = aiList?.size ?: 0
    }
}
