package com.quamenix.tools.ui.adapter.role

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R
import com.quamenix.tools.common.utils.GlideUtil

/**
 * 冒险小队选择列表（多选），用于 AI 角色与好友两种数据。
 *
 * The row layout may hold `ivAvatar`, `tvName`, `tvSubtitle` (filled only when [subtitleOf] is
 * given) and `ivSelect`; a selected row has its item view marked selected, which the check mark's
 * selector follows. Selection is kept by id, so ids passed to [setSelectedIds] before
 * the data arrives are honoured once it does.
 */
class AdventureSelectAdapter<T>(
    private val context: Context,
    @LayoutRes private val layoutRes: Int,
    private val idOf: (T) -> String,
    private val avatarOf: (T) -> String?,
    private val nameOf: (T) -> String?,
    private val subtitleOf: ((T) -> String?)? = null
) : RecyclerView.Adapter<AdventureSelectAdapter.ViewHolder>() {

    private val dataBean = mutableListOf<T>()
    private val selectedIds = linkedSetOf<String>()
    /** 0 means no limit. */
    private var maxSelect = 0
    private var onSelectLimitListener: ((Int) -> Unit)? = null

    fun setData(list: List<T>?) {
        dataBean.clear()
        list?.let { dataBean.addAll(it) }
        notifyDataSetChanged()
    }

    fun setSelectedIds(ids: List<String>) {
        selectedIds.clear()
        selectedIds.addAll(ids)
        notifyDataSetChanged()
    }

    fun setMaxSelect(max: Int) {
        maxSelect = max
    }

    /** Called with the limit when a tap would select more than it allows. */
    fun setOnSelectLimitListener(listener: (Int) -> Unit) {
        onSelectLimitListener = listener
    }

    /** The selected rows in list order; selected ids not in the list are left out. */
    fun getSelectedItems(): List<T> = dataBean.filter { idOf(it) in selectedIds }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataBean[position]
        val id = idOf(item)
        holder.name?.text = nameOf(item).orEmpty()
        holder.avatar?.let { GlideUtil.loadImage(context, avatarOf(item), it) }
        subtitleOf?.let { holder.subtitle?.text = it(item).orEmpty() }
        holder.itemView.isSelected = id in selectedIds
        holder.itemView.setOnClickListener {
            if (id in selectedIds) {
                selectedIds.remove(id)
            } else {
                if (maxSelect > 0 && getSelectedItems().size >= maxSelect) {
                    onSelectLimitListener?.invoke(maxSelect)
                    return@setOnClickListener
                }
                selectedIds.add(id)
            }
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = dataBean.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView? = itemView.findViewById(R.id.ivAvatar)
        val name: TextView? = itemView.findViewById(R.id.tvName)
        val subtitle: TextView? = itemView.findViewById(R.id.tvSubtitle)
    }
}
