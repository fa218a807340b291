/*
 * Shows a paged, two-column ranking grid from HomeViewModel and opens a chat for a tapped item.
 * initData builds the adapter and requests page 1. Pull-to-refresh, load-more and showing the
 * fragment again each request a page. The observer picks between replacing and appending by
 * reading the shared pageNo, not by which request answered. An item tap records stats, then hands
 * the step that opens ChatActivity to V5UnlockManager. The fourth load-more also asks MainActivity
 * for a feedback dialog.
 */
package com.quamenix.tools.ui.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quamenix.tools.App
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.common.base.BaseFragment
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.data.model.remote.unlock.V5UnlockPoint
import com.quamenix.tools.databinding.FragmentRankingBinding
import com.quamenix.tools.manage.V5UnlockManager
import com.quamenix.tools.ui.activity.ChatActivity
import com.quamenix.tools.ui.activity.MainActivity
import com.quamenix.tools.ui.adapter.RankingAdapter
import com.quamenix.tools.viewmodel.ads.AdsViewModel
import com.quamenix.tools.viewmodel.home.HomeViewModel

class RankingFragment : BaseFragment<FragmentRankingBinding, HomeViewModel>() {


    /**
     * Null until initData builds it; while it is null, the observer's safe calls skip the update.
     */
    private var rnkingAdapter: RankingAdapter? = null

    /**
     * Counts load-more gestures for the life of this instance and is never reset, so the count
     * reaches exactly 4 only once.
     */
    private var showFeedback = 0
    private val TAG = "RankingFragment"

    /**
     * Holds the page last requested, so it must be set before each request for the observer to
     * treat the reply correctly.
     */
    private var pageNo = 1
    private val pageSize = 10

    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentRankingBinding = FragmentRankingBinding.inflate(inflater, container, false)

    override fun getViewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        viewModel.contentAiAdConfigPageResult.observe(this) { data ->
            LogUtil.d(TAG, "contentAiAdConfigPageResult: $data")
            // Page 1 replaces the whole list and redraws every row.
            if (pageNo == 1) {
                rnkingAdapter?.setData(data.records)
                rnkingAdapter?.notifyDataSetChanged()

            } else {
                // Read before addData, so it is the index of the first new row.
                val start = rnkingAdapter?.dataBean?.size ?: 0
                rnkingAdapter?.addData(data.records)
                // Marks the rows this page added as inserted. For example, 20 rows before a page
                // of 7 gives start 20 and count 7.
                rnkingAdapter?.notifyItemRangeInserted(start, data.records?.size ?: 0)
            }
        }
    }


    override fun initData() {
        super.initData()
        rnkingAdapter = RankingAdapter(mContext)
        val gridLayoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.adapter = rnkingAdapter
        // The chat launch is passed as the trailing block to V5UnlockManager.unlock, with the
        // item's id as both aiId and resourceId.
        rnkingAdapter?.setOnItemClickListener { v, position, dataBean ->
            viewModel.contentAiAdClickStatAdd(dataBean?.id.toString(), "ranking")
            viewModel.behaviorAdd(
                BehaviorTrigger.AI_RANKING_ITEM_CLICK.value, "other", "userClick", "排行榜", "排行榜点击",
                "", "", "启动页", ""
            )
            V5UnlockManager.unlock(
                requireActivity(),
                point = V5UnlockPoint.AI_V5_CHAT_WITH_CHARACTER,
                aiId = dataBean?.id,
                resourceId = dataBean?.id.toString(),
                adTrigger = AdTrigger.AI_RANKING_FIRST_UNLOCK.value
            ) {
                context?.startActivity(
                    Intent(
                        context,
                        ChatActivity::class.java
                    ).apply {

                        // The id is sent as a String, so an item with no id sends the text "null".
                        putExtra("aiAdConfigId", dataBean?.id.toString())
                    })
            }


        }

        binding.refreshLayout.setOnRefreshListener { refreshLayout ->
            viewModel.behaviorAdd(
                BehaviorTrigger.AI_HOME_REFRESH.value, "other", "userClick", "排行榜", "下拉刷新",
                "", "", "启动页", ""
            )
            // Resetting to 1 before the request makes the reply replace the list.
            pageNo = 1
            viewModel.contentAiAdConfigPage(
                pageNo,
                pageSize,
                SpUtil.getInt(mContext, "GENDER", 0),
                ""
            )
            // Called right after the request is issued, so the spinner stops without waiting for
            // the reply.
            refreshLayout.finishRefresh()
        }

        // pageNo is raised before the request, so a page of 10 rows followed by this gesture asks
        // for page 2.
        binding.refreshLayout.setOnLoadMoreListener { refreshLayout ->
            pageNo++
            showFeedback++
            viewModel.contentAiAdConfigPage(
                pageNo,
                pageSize,
                SpUtil.getInt(mContext, "GENDER", 0),
                ""
            )
            refreshLayout.finishLoadMore()

            // Ask for feedback once, on the fourth load-more
            if (showFeedback == 4) {
                (context as MainActivity).showFeedbackDialog()
            }
        }

        // First load of page 1, using the gender stored under "GENDER", or 0 when none is stored.
        viewModel.contentAiAdConfigPage(
            pageNo,
            pageSize,
            SpUtil.getInt(mContext, "GENDER", 0),
            ""
        )
        viewModel.behaviorAdd(
            BehaviorTrigger.AI_RANKING_SHOW.value, "other", "userInto", "排行榜", "排行榜展示",
            "", "", "启动页", ""
        )

    }

    /**
     * Becoming visible again reloads page 1, dropping any pages loaded further down.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refresh()
        }
    }

    /**
     * Unlike pull-to-refresh, this logs no behavior event and leaves the refresh layout alone.
     */
    fun refresh() {
        pageNo = 1
        viewModel.contentAiAdConfigPage(pageNo, pageSize, SpUtil.getInt(mContext, "GENDER", 0), "")
    }

}
