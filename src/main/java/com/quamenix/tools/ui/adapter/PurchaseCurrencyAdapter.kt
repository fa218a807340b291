/*
 * Shows 心动币 packages in a grid with two tap targets per cell, the whole cell and its price text,
 * each reported to its own listener with the adapter position and package. selectedIndex only
 * decides the highlighted background. It changes only through setData, which clears it, and
 * setSelectedIndex; taps never move it.
 */
package com.quamenix.tools.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R

/**
 * 心动币套餐网格。整行点击只通知 OnItemClickListener；价格按钮点击通知 OnPriceClickListener，
 * 选中项由调用方通过 setSelectedIndex 设置。
 */
class PurchaseCurrencyAdapter : RecyclerView.Adapter<PurchaseCurrencyAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, dataBean: CurrencyPackageBean?)
    }

    interface OnPriceClickListener {
        fun onPriceClick(view: View?, position: Int, dataBean: CurrencyPackageBean?)
    }

    private val dataBean = mutableListOf<CurrencyPackageBean>()
    /**
     * -1 means no highlight, and getSelected returns null.
     */
    private var selectedIndex = -1
    private var onItemClickListener: OnItemClickListener? = null
    private var onPriceClickListener: OnPriceClickListener? = null

    fun setData(list: List<CurrencyPackageBean>) {
        dataBean.clear()
        dataBean.addAll(list)
        // Every new list starts with nothing selected, even if the same packages come back.
        selectedIndex = -1
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setOnPriceClickListener(listener: OnPriceClickListener) {
        onPriceClickListener = listener
    }

    /**
     * The index is not checked: an index such as 5 with 4 packages highlights nothing and
     * getSelected returns null.
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    fun getSelected(): CurrencyPackageBean? = dataBean.getOrNull(selectedIndex)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_purchase_currency, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataBean[position]
        // Example: 60 coins with price "6" show as "60心动币" and "¥6".
        holder.coin.text = "${item.coin}心动币"
        holder.price.text = "¥${item.price}"
        holder.itemView.setBackgroundResource(
            if (position == selectedIndex) R.drawable.bg_dlg_item_selected else R.drawable.bg_dlg_item_normal
        )
        holder.itemView.setOnClickListener { v ->
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            onItemClickListener?.onItemClick(v, pos, dataBean.getOrNull(pos))
        }
        // The price view has its own click listener, so a tap on it is handled there and does not
        // also fire the cell listener.
        holder.price.setOnClickListener { v ->
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            onPriceClickListener?.onPriceClick(v, pos, dataBean.getOrNull(pos))
        }
    }

    override fun getItemCount(): Int = dataBean.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coin: TextView = itemView.findViewById(R.id.tv_coin)
        val price: TextView = itemView.findViewById(R.id.tv_price)
    }
}
