/*
 * Shows avatar frames for single selection, with selectedIndex as the one piece of shared state.
 * setData sets it, a tap moves it and getSelectedItem reads it. setData rebuilds the list and
 * chooses the selection again. A tap changes the selection, redraws every row and then tells the
 * listener.
 */
package com.quamenix.tools.ui.adapter.backpack

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.data.model.remote.backpack.AvatarFrameData

/**
 * 头像框网格，单选。重新加载时按 id 保留选中项；否则选中正在使用的头像框，再否则第一个。
 */
class AvatarFrameAdapter : RecyclerView.Adapter<AvatarFrameAdapter.ViewHolder>() {

    private val dataBean = mutableListOf<AvatarFrameData>()
    private var selectedIndex = -1
    private var onItemClick: ((AvatarFrameData, Int) -> Unit)? = null

    fun setData(list: List<AvatarFrameData>?) {
        // The id is read before clear(), because afterwards the old index no longer points at the
        // old item.
        val selectedId = getSelectedItem()?.id
        dataBean.clear()
        list?.let { dataBean.addAll(it) }
        // If the old selection had id 7 and the new list holds it at index 3, selectedIndex
        // becomes 3. A null id matches nothing and gives -1.
        selectedIndex = dataBean.indexOfFirst { selectedId != null && it.id == selectedId }
        if (selectedIndex < 0) selectedIndex = dataBean.indexOfFirst { it.using }
        // An empty or null list leaves -1, so getSelectedItem returns null.
        if (selectedIndex < 0 && dataBean.isNotEmpty()) selectedIndex = 0
        notifyDataSetChanged()
    }

    fun getSelectedItem(): AvatarFrameData? = dataBean.getOrNull(selectedIndex)

    fun setOnItemClick(listener: (AvatarFrameData, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_avatar_frame, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataBean[position]
        holder.name.text = item.name
        GlideUtil.loadImage(holder.itemView.context, item.imageUrl, holder.image)
        holder.using.visibility = if (item.using) View.VISIBLE else View.GONE
        holder.itemView.setBackgroundResource(
            if (position == selectedIndex) R.drawable.bg_dlg_item_selected else R.drawable.bg_dlg_item_normal
        )
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            val clicked = dataBean.getOrNull(pos) ?: return@setOnClickListener
            selectedIndex = pos
            // Every row is redrawn because the previously selected row must also get its normal
            // background back. The listener runs after this, so getSelectedItem already returns
            // the clicked item.
            notifyDataSetChanged()
            onItemClick?.invoke(clicked, pos)
        }
    }

    override fun getItemCount(): Int = dataBean.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.iv_image)
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val using: TextView = itemView.findViewById(R.id.tv_using)
    }
}
