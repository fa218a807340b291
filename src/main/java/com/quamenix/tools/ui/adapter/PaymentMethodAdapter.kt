/*
 * Shows payment channels with exactly one checked row while the list is not empty. selectedIndex
 * picks the check icon in onBindViewHolder, setData sets it from the rows' selected flags, and a
 * tap moves it, redraws, then tells the listener. getSelected returns the checked row, or null for
 * an empty list.
 */
package com.quamenix.tools.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R

/**
 * 支付方式列表，单选。点击一行即选中该行并通知监听者。
 */
class PaymentMethodAdapter : RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, dataBean: PayMethodBean?)
    }

    private val dataBean = mutableListOf<PayMethodBean>()
    /**
     * -1 only while the list is empty.
     */
    private var selectedIndex = -1
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * The first row marked selected becomes the selection; with none marked, the first row is.
     */
    fun setData(list: List<PayMethodBean>) {
        dataBean.clear()
        dataBean.addAll(list)
        // Example: flags [false, true, true] give 1, [false, false] give 0, and an empty list
        // gives -1.
        selectedIndex = dataBean.indexOfFirst { it.selected }.takeIf { it >= 0 } ?: if (dataBean.isEmpty()) -1 else 0
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun getSelected(): PayMethodBean? = dataBean.getOrNull(selectedIndex)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_method, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataBean[position]
        holder.icon.setImageResource(item.iconRes)
        holder.name.text = item.name
        holder.check.setImageResource(
            if (position == selectedIndex) R.drawable.ic_dlg_checked else R.drawable.ic_dlg_unchecked
        )
        holder.itemView.setOnClickListener { v ->
            val pos = holder.bindingAdapterPosition
            // A stale tap with no position neither changes the selection nor reaches the listener.
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            // Set before the listener runs, so getSelected inside the callback returns the tapped
            // row; tapping the checked row again still redraws and notifies.
            selectedIndex = pos
            notifyDataSetChanged()
            onItemClickListener?.onItemClick(v, pos, dataBean.getOrNull(pos))
        }
    }

    override fun getItemCount(): Int = dataBean.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val check: ImageView = itemView.findViewById(R.id.iv_check)
    }
}
