/*
 * Shows a paged list of coin flow records with pull-to-refresh and load-more. The refresh layout's
 * listeners set pageNum and call loadDetails, which asks the view model for that page. The
 * observer on coinFlowPageResult maps records to CurrencyDetailsBean rows, replaces the list on
 * page 1 or appends otherwise, and stops both spinners. pageNum is shared state that the observer
 * reads when the result arrives, so it must still hold the requested page then. API exceptions and
 * error states both go to onRequestFailed, which rolls the page number back.
 */
package com.quamenix.tools.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.FontManager
import com.quamenix.tools.common.utils.TimeUtil
import com.quamenix.tools.data.model.remote.coin.CoinFlowRecordData
import com.quamenix.tools.databinding.ActivityCurrencyDetailsBinding
import com.quamenix.tools.ui.adapter.CurrencyDetailsAdapter
import com.quamenix.tools.ui.adapter.CurrencyDetailsBean
import com.quamenix.tools.viewmodel.CurrencyDetailsViewModel

/**
 * 币种明细页。
 */
class CurrencyDetailsActivity : BaseActivity<ActivityCurrencyDetailsBinding, CurrencyDetailsViewModel>() {

    // 当前页码（下拉刷新重置为 1）
    private var pageNum = 1
    // 每页条数
    private val pageSize = 20
    // 币种明细列表适配器
    private var currencyDetailsAdapter: CurrencyDetailsAdapter? = null

    override fun getViewBinding(): ActivityCurrencyDetailsBinding {
        return ActivityCurrencyDetailsBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<CurrencyDetailsViewModel> {
        return CurrencyDetailsViewModel::class.java
    }

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        FontManager.applyFont(binding.title, FontManager.BOLD)

        initDetailsList()
        initRefresh()
        // 进入页面立即请求数据并根据结果展示空态
        loadDetails()
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.coinFlowPageResult.observe(this) { pageData ->
            // A null page or record list counts as an empty page, so the spinners still stop.
            val records = pageData?.records ?: emptyList()
            val details = buildDetailsList(records)
            // pageNum is read when the result arrives, so a page 1 result replaces the rows and
            // any later page appends; after two load-mores pageNum is 3 and its rows are added
            // below the first 40.
            if (pageNum == 1) {
                currencyDetailsAdapter?.setData(details)
            } else {
                currencyDetailsAdapter?.addData(details)
            }
            // 第一页为空时展示占位；不足一页时标记没有更多数据
            binding.emptyLayout.visibility =
                if (pageNum == 1 && details.isEmpty()) View.VISIBLE else View.GONE
            // A short page means the server has no more rows: with pageSize 20, a page of 7
            // records turns load-more off, while a full page of 20 leaves it on, so a total of 40
            // rows ends with one more request that returns 0.
            if (records.size < pageSize) {
                binding.classicsFooter.setNoMoreData(true)
            }
            // Both spinners are stopped because either a refresh or a load-more may have started
            // this request.
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        viewModel.apiException.observe(this) {
            onRequestFailed()
        }
        viewModel.errorState.observe(this) {
            onRequestFailed()
        }
    }

    /**
     * 初始化明细列表适配器与 RecyclerView。
     */
    private fun initDetailsList() {
        currencyDetailsAdapter = CurrencyDetailsAdapter()
        binding.recyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = currencyDetailsAdapter
    }

    /**
     * 配置下拉刷新与上拉加载更多。
     */
    private fun initRefresh() {
        // 下拉刷新：页码重置为 1 再拉取
        binding.refreshLayout.setOnRefreshListener {
            pageNum = 1
            // 刷新时清除“没有更多”状态
            binding.classicsFooter.setNoMoreData(false)
            loadDetails()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // The page number goes up before the request so the observer sees the new page;
            // onRequestFailed takes it back down if the request fails.
            pageNum += 1
            loadDetails()
        }
    }

    /**
     * 拉取币种流水列表。
     */
    private fun loadDetails() {
        viewModel.coinFlowPage(pageNum, pageSize)
    }

    /**
     * 请求失败时回滚页码并结束刷新动画。
     */
    private fun onRequestFailed() {
        // Undoes the load-more increment so the next load-more asks for the same page again; page
        // 1 is never lowered.
        if (pageNum > 1) pageNum -= 1
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
    }

    /**
     * 将接口分页数据映射为列表UI模型。
     */
    private fun buildDetailsList(records: List<CoinFlowRecordData>): List<CurrencyDetailsBean> {
        // Each record becomes one row, and the rows keep the order of the server's records.
        return records.map { item ->
            CurrencyDetailsBean(
                item.flowId.toString(),
                // 优先 sceneDesc，缺失时使用 bizTypeDesc；都为空则显示空字符串
                item.sceneDesc ?: item.bizTypeDesc ?: "",
                formatCreateTime(item.createTime),
                item.changeAmount,
                item.coinType.toString()
            )
        }
    }

    /**
     * 将服务端创建时间格式化为完整日期时间；失败时回退为原始值（null 时为空字符串）。
     */
    private fun formatCreateTime(createTime: String?): String {
        return try {
            // Any exception from the formatter falls back to the raw value, so one unparseable
            // timestamp does not stop the whole page from being mapped.
            TimeUtil.formatToFullDateTime(createTime)
        } catch (e: Exception) {
            createTime.orEmpty()
        }
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
    }
}
