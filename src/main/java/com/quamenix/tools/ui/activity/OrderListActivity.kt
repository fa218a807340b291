/*
 * Shows the member's orders page by page, with pull-to-refresh and load-more. pageNum and
 * isLoading are shared by the listeners and both observers. A request sets isLoading, and either
 * the result or an error clears it and closes both refresh indicators. Page 1 replaces the
 * adapter's data and later pages append to it. On error pageNum is rolled back, so the next
 * load-more asks for the same page again.
 */
package com.quamenix.tools.ui.activity

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.TimeUtil
import com.quamenix.tools.data.model.remote.member.V5MemberOrderItemData
import com.quamenix.tools.databinding.ActivityOrderListBinding
import com.quamenix.tools.ui.adapter.OrderBean
import com.quamenix.tools.ui.adapter.OrderListAdapter
import com.quamenix.tools.viewmodel.OrderListViewModel

import java.util.Locale

/**
 * 会员订单列表页。
 */
class OrderListActivity : BaseActivity<ActivityOrderListBinding, OrderListViewModel>() {

    private var orderListAdapter: OrderListAdapter? = null
    /**
     * One-based number of the page last requested. The result observer reads it to choose between
     * replacing and appending.
     */
    private var pageNum = 1
    private val pageSize = 20
    /**
     * Set while one request is pending, so that overlapping refresh and load-more gestures cannot
     * send a second request.
     */
    private var isLoading = false

    override fun getViewBinding(): ActivityOrderListBinding = ActivityOrderListBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<OrderListViewModel> = OrderListViewModel::class.java

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        initOrderList()
        initRefresh()
        loadOrders()
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.memberOrderPageResult.observe(this) { data ->
            isLoading = false
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()

            val list = data.records.map { it.toOrderBean() }
            if (pageNum == 1) {
                orderListAdapter?.setData(list.toMutableList())
            } else {
                orderListAdapter?.addData(list)
            }
            // The empty view shows only when the first page comes back empty. An empty later page
            // keeps the list already shown.
            binding.emptyLayout.isVisible = pageNum == 1 && list.isEmpty()
            binding.classicsFooter.setNoMoreData(!hasMore(data.current, data.pages, data.total, list.size))
        }
        // Errors that arrive while no request is pending are ignored, so they cannot roll back
        // pageNum.
        viewModel.errorState.observe(this) { msg ->
            if (!isLoading) return@observe
            // Roll back the page that failed to load
            if (pageNum > 1) pageNum--
            isLoading = false
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
    }

    private fun initOrderList() {
        orderListAdapter = OrderListAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = orderListAdapter
    }

    private fun initRefresh() {
        binding.refreshLayout.setOnRefreshListener {
            // As with load-more, a refresh during a pending request is closed at once, so the
            // pending page's answer is not taken for page 1.
            if (isLoading) {
                binding.refreshLayout.finishRefresh()
                return@setOnRefreshListener
            }
            pageNum = 1
            binding.classicsFooter.setNoMoreData(false)
            loadOrders()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            if (isLoading) {
                binding.refreshLayout.finishLoadMore()
                return@setOnLoadMoreListener
            }
            // The page is advanced before the request. The error observer undoes this if the load
            // fails.
            pageNum++
            loadOrders()
        }
    }

    private fun loadOrders() {
        if (isLoading) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            return
        }
        isLoading = true
        viewModel.memberOrderPage(pageNum, pageSize)
    }

    /**
     * Prefers the server's page count, then the total, then whether this page was full. With pages
     * 0 and total 45, page 2 gives 40 < 45, so more remain. Page 3 gives 60 < 45, so none remain.
     * With neither value set, 20 records mean more and 7 do not.
     */
    private fun hasMore(current: Long, pages: Long, total: Long, currentSize: Int): Boolean {
        return when {
            pages > 0 -> current < pages
            total > 0 -> (pageNum.toLong() * pageSize) < total
            else -> currentSize >= pageSize
        }
    }

    private fun V5MemberOrderItemData.toOrderBean(): OrderBean {
        // A blank or missing payTime falls back to orderTime.
        val time = (payTime?.takeIf { it.isNotBlank() } ?: orderTime)
        val timeText = formatTime(time)
        // Two decimals, so 9.9 shows as 9.90. Locale.CHINA keeps a dot as the separator.
        val amountText = String.format(Locale.CHINA, "%.2f", amount)
        return OrderBean(
            orderNo = orderNo,
            packageName = packageName,
            orderIdDisplay = orderNo,
            timeDisplay = timeText,
            amountDisplay = amountText,
            statusDisplay = statusName,
            comicRechargeUserId = comicRechargeUserId
        )
    }

    private fun formatTime(raw: String?): String {
        if (raw.isNullOrBlank()) return ""
        // If TimeUtil throws, the raw string is shown unchanged.
        return runCatching { TimeUtil.formatToFullDateTime(raw) }.getOrDefault(raw)
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
    }
}
