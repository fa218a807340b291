/*
 * Shows the intimacy ranking, where a row's position is its rank: the first three rows show a
 * medal and hide the number, and later rows show position + 1. setData swaps the rows and the
 * stored gender together. Row taps go to one OnItemClickListener with the current adapter position
 * and that row's data.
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
import com.quamenix.tools.data.model.remote.ranking.RankingData

/**
 * 亲密度排行榜列表。setData 只替换数据，刷新由调用方 notifyDataSetChanged 负责。
 */
class IntimacyRankingAdapter(private val context: Context) :
    RecyclerView.Adapter<IntimacyRankingAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, dataBean: RankingData?)
    }

    private val dataBean = mutableListOf<RankingData>()
    /** The AI's gender; it picks the default head image for users without an avatar. */
    private var gender = 0
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * A null list leaves the ranking empty.
     */
    fun setData(list: List<RankingData>?, gender: Int) {
        dataBean.clear()
        list?.let { dataBean.addAll(it) }
        this.gender = gender
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_intimacy_ranking, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataBean[position]
        // Ranks 1 to 3 show a medal instead of the number.
        when (position) {
            0 -> holder.rankIcon.setImageResource(R.drawable.ic_jin)
            1 -> holder.rankIcon.setImageResource(R.drawable.ic_yin)
            2 -> holder.rankIcon.setImageResource(R.drawable.ic_tong)
        }
        holder.rankIcon.visibility = if (position < 3) View.VISIBLE else View.GONE
        holder.rank.visibility = if (position < 3) View.GONE else View.VISIBLE
        // The text is set on every row, even where it is hidden behind a medal.
        holder.rank.text = (position + 1).toString()
        holder.name.text = item.userNickname.orEmpty()
        // A null nickname or intimacy value shows as empty text.
        holder.intimacy.text = item.intimacyValue.orEmpty()
        // An empty or null avatar uses the fixed default head image instead of a network load.
        if (item.userAvatar.isNullOrEmpty()) {
            holder.avatar.setImageResource(R.drawable.ic_head_img)
        } else {
            GlideUtil.loadImage(context, item.userAvatar, holder.avatar)
        }
        holder.itemView.setOnClickListener { v ->
            val pos = holder.bindingAdapterPosition
            // A tap on a row that is being removed reports no position, so it is dropped.
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            onItemClickListener?.onItemClick(v, pos, dataBean.getOrNull(pos))
        }
    }

    override fun getItemCount(): Int = dataBean.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rank: TextView = itemView.findViewById(R.id.tv_rank)
        val rankIcon: ImageView = itemView.findViewById(R.id.iv_rank)
        val avatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val intimacy: TextView = itemView.findViewById(R.id.tv_intimacy)
    }
}
