/*
 * Lists coin flow rows. setData replaces the list with a full redraw, and addData appends a page
 * while announcing only the inserted range. Each row shows the title, the time and a signed amount
 * text built from the server number.
 */
package com.quamenix.tools.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R

/**
 * 币种明细列表适配器。setData 替换列表，addData 追加下一页。
 */
class CurrencyDetailsAdapter : RecyclerView.Adapter<CurrencyDetailsAdapter.ViewHolder>() {

    private val dataBean = mutableListOf<CurrencyDetailsBean>()

    fun setData(list: List<CurrencyDetailsBean>) {
        dataBean.clear()
        dataBean.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<CurrencyDetailsBean>) {
        val start = dataBean.size
        dataBean.addAll(list)
        // start is the old size, so appending 3 rows to 20 announces positions 20 to 22; an empty
        // page announces a zero-length range.
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_currency_details, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataBean[position]
        holder.title.text = item.title
        holder.time.text = item.time
        // Any Number is widened to Double, and a null amount shows as 0.
        val amount = item.changeAmount?.toDouble() ?: 0.0
        // Whole amounts drop the ".0", so 10.0 shows as "+10".
        val amountText = if (amount % 1.0 == 0.0) amount.toLong().toString() else amount.toString()
        // Only positive amounts get "+"; negatives keep their own sign and zero stays "0".
        // Example: 2.5 shows "+2.5", -3.0 shows "-3".
        holder.amount.text = if (amount > 0) "+$amountText" else amountText
    }

    override fun getItemCount(): Int = dataBean.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val time: TextView = itemView.findViewById(R.id.tv_time)
        val amount: TextView = itemView.findViewById(R.id.tv_amount)
    }
}
