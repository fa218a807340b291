/*
 * Lists member orders. setData replaces the list with a full redraw, and addData appends a page
 * while announcing only the inserted range. Rows show the already formatted fields behind fixed
 * prefixes.
 */
package com.quamenix.tools.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R

/**
 * 会员订单列表适配器。setData 替换列表，addData 追加下一页。
 */
class OrderListAdapter : RecyclerView.Adapter<OrderListAdapter.ViewHolder>() {

    private val dataBean = mutableListOf<OrderBean>()

    fun setData(list: List<OrderBean>) {
        dataBean.clear()
        dataBean.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<OrderBean>) {
        val start = dataBean.size
        dataBean.addAll(list)
        // start is the old size, so a 10-row page added to 30 announces positions 30 to 39.
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataBean[position]
        // A null package name or status shows as empty text.
        holder.packageName.text = item.packageName.orEmpty()
        // A null order id leaves only the "订单号：" prefix.
        holder.orderId.text = "订单号：${item.orderIdDisplay.orEmpty()}"
        holder.time.text = item.timeDisplay
        // Example: an amountDisplay of "9.90" shows as "¥9.90".
        holder.amount.text = "¥${item.amountDisplay}"
        holder.status.text = item.statusDisplay.orEmpty()
    }

    override fun getItemCount(): Int = dataBean.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val packageName: TextView = itemView.findViewById(R.id.tv_package_name)
        val orderId: TextView = itemView.findViewById(R.id.tv_order_id)
        val time: TextView = itemView.findViewById(R.id.tv_time)
        val amount: TextView = itemView.findViewById(R.id.tv_amount)
        val status: TextView = itemView.findViewById(R.id.tv_status)
    }
}
