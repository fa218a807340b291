/*
 * Shows chat bubbles in a single-select grid, where selectedIndex points into dataBean and decides
 * each row's background. setData replaces the list and picks the selection again. A tap on an
 * unlocked item moves the selection, redraws every row, then calls onItemClick; a tap on a locked
 * item only calls onLockedItemClick. getSelectedItem returns null while nothing is selected.
 */
package com.quamenix.tools.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.data.model.remote.chat.ChatBubbleItemData

/**
 * 聊天气泡网格，单选。
 *
 * A member-only bubble the user cannot wear or buy with coins is locked: tapping it calls the
 * locked-item callback and does not move the selection.
 */
class ChatBubbleAdapter : RecyclerView.Adapter<ChatBubbleAdapter.ViewHolder>() {

    private val dataBean = mutableListOf<ChatBubbleItemData>()
    /**
     * -1 means nothing is selected; it stays -1 only while the list is empty.
     */
    private var selectedIndex = -1
    private var onItemClick: ((ChatBubbleItemData, Int) -> Unit)? = null
    private var onLockedItemClick: (() -> Unit)? = null

    /**
     * Keeps the selected bubble across reloads (matched by cosmetic code); with no earlier
     * selection the equipped bubble, else the first one, is selected.
     */
    fun setData(list: List<ChatBubbleItemData>) {
        // Read before the list is cleared, because the old selection is lost afterwards.
        val selectedCode = getSelectedItem()?.cosmeticCode
        dataBean.clear()
        dataBean.addAll(list)
        // Example: with old code "b" and new codes [a, b, c] where c is equipped, the result is 1;
        // if "b" is gone it is 2; if nothing is equipped it is 0; an empty list gives -1.
        selectedIndex = dataBean.indexOfFirst { selectedCode != null && it.cosmeticCode == selectedCode }
        if (selectedIndex < 0) selectedIndex = dataBean.indexOfFirst { it.equipped }
        if (selectedIndex < 0 && dataBean.isNotEmpty()) selectedIndex = 0
        notifyDataSetChanged()
    }

    fun getSelectedItem(): ChatBubbleItemData? = dataBean.getOrNull(selectedIndex)

    fun isUsing(item: ChatBubbleItemData): Boolean = item.equipped

    fun setOnItemClick(listener: (ChatBubbleItemData, Int) -> Unit) {
        onItemClick = listener
    }

    fun setOnLockedItemClick(listener: () -> Unit) {
        onLockedItemClick = listener
    }

    /**
     * Locked only when all four hold, so an unowned bubble priced in "COIN" stays tappable and
     * selectable.
     */
    private fun isLocked(item: ChatBubbleItemData): Boolean =
        !item.owned && !item.usable && !item.equipped && item.priceType != "COIN"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_bubble, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataBean[position]
        holder.name.text = item.name.orEmpty()
        GlideUtil.loadImage(holder.itemView.context, item.aiPreviewImageUrl(), holder.image)
        holder.lock.visibility = if (isLocked(item)) View.VISIBLE else View.GONE
        holder.itemView.setBackgroundResource(
            if (position == selectedIndex) R.drawable.bg_dlg_item_selected else R.drawable.bg_dlg_item_normal
        )
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            // A stale tap has position -1, so getOrNull gives null and the tap is ignored.
            val clicked = dataBean.getOrNull(pos) ?: return@setOnClickListener
            if (isLocked(clicked)) {
                onLockedItemClick?.invoke()
                return@setOnClickListener
            }
            selectedIndex = pos
            // The index moves before the callback runs, so getSelectedItem inside onItemClick
            // returns the clicked bubble.
            notifyDataSetChanged()
            onItemClick?.invoke(clicked, pos)
        }
    }

    override fun getItemCount(): Int = dataBean.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.iv_image)
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val lock: ImageView = itemView.findViewById(R.id.iv_lock)
    }
}
