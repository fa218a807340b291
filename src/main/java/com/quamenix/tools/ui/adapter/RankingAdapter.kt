/*
 * Shows a ranked grid of characters, each row with its rank, name and avatar, and reports a tap to
 * one listener. The rows live in dataBean: setData replaces them and addData appends them. Neither
 * method calls a notify method, so the caller must refresh the RecyclerView after each change or
 * the grid keeps showing the old rows.
 */
package com.quamenix.tools.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.data.model.remote.chat.AIDetailsData

/**
 * 排行榜角色网格。setData/addData 只改数据，刷新由调用方负责（RankingFragment 自己 notify）。
 */
class RankingAdapter(private val context: Context) : RecyclerView.Adapter<RankingAdapter.ViewHolder>() {

    /** Every row loaded so far, in page order. */
    val dataBean = mutableListOf<AIDetailsData>()
    private var onItemClickListener: ((View?, Int, AIDetailsData?) -> Unit)? = null

    fun setData(list: List<AIDetailsData>?) {
        dataBean.clear()
        list?.let { dataBean.addAll(it) }
    }

    fun addData(list: List<AIDetailsData>?) {
        list?.let { dataBean.addAll(it) }
    }

    fun setOnItemClickListener(listener: (View?, Int, AIDetailsData?) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ranking, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataBean[position]
        // The rank comes from the row's position, not from the item. The first row shows 1, and
        // after addData appends 20 rows to 20 existing ones, the new rows show 21 to 40.
        holder.rank.text = (position + 1).toString()
        holder.name.text = item.aiName.orEmpty()
        GlideUtil.loadImage(context, item.avatar, holder.avatar)
        // The position is read when the tap happens, because the row may have moved since it was
        // bound. NO_POSITION means the row is being removed, so that tap is dropped.
        holder.itemView.setOnClickListener { v ->
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            onItemClickListener?.invoke(v, pos, dataBean.getOrNull(pos))
        }
    }

    override fun getItemCount(): Int = dataBean.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rank: TextView = itemView.findViewById(R.id.tv_rank)
        val avatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val name: TextView = itemView.findViewById(R.id.tv_name)
    }
}
