/*
 * Lists characters by name and avatar and reports each tap to one OnItemClickListener, passing the
 * row's position at tap time and its item. onBindViewHolder reads dataBean when it draws a row,
 * and the click handler reads dataBean again when the tap happens.
 */
package com.quamenix.tools.ui.adapter.role

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.data.model.remote.harem.HaremSleepListData

/**
 * 哄睡角色列表。setData 只替换数据，刷新由调用方负责。
 */
class SleepAdapter(private val context: Context) : RecyclerView.Adapter<SleepAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, data: HaremSleepListData)
    }

    private val dataBean = mutableListOf<HaremSleepListData>()
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * The items are copied into dataBean. Later changes to the caller's list don't reach the
     * adapter until setData runs again.
     */
    fun setData(list: List<HaremSleepListData>) {
        dataBean.clear()
        dataBean.addAll(list)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sleep, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataBean[position]
        holder.name.text = item.aiName.orEmpty()
        GlideUtil.loadImage(context, item.avatar, holder.avatar)
        // bindingAdapterPosition can be NO_POSITION or lie past the end of a list replaced without
        // a notify. getOrNull turns both cases into null, and the tap is ignored.
        holder.itemView.setOnClickListener { v ->
            val pos = holder.bindingAdapterPosition
            val clicked = dataBean.getOrNull(pos) ?: return@setOnClickListener
            onItemClickListener?.onItemClick(v, pos, clicked)
        }
    }

    override fun getItemCount(): Int = dataBean.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val name: TextView = itemView.findViewById(R.id.tv_name)
    }
}
