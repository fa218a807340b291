/*
 * Searches multi-person scenes by keyword and lists them. The search button feeds the trimmed
 * keyword to the view model, and the result LiveData refills the adapter and the summary text.
 * Each row then passes its scene to showSelectRoleDialog, which builds the role list and attaches
 * a SearchRoleTipListener.
 */
package com.quamenix.tools.ui.fragment.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.common.base.BaseFragment
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import com.quamenix.tools.data.model.remote.search.SearchQueryData
import com.quamenix.tools.data.model.remote.square.MultiSceneData
import com.quamenix.tools.databinding.FragmentSearchBinding
import com.quamenix.tools.ui.dialog.square.SelectRoleDialog
import com.quamenix.tools.viewmodel.SearchViewModel
import com.quamenix.tools.viewmodel.ads.AdsViewModel
import kotlin.jvm.internal.Ref

/**
 * 搜索多人场景：按关键字向服务端搜索（content/search/query），列出找到的场景；点击场景打开选择角色弹窗，
 * 由 SearchRoleTipListener 解锁并进入两人/三人场景。The host activity must be a BaseActivity.
 */
class SearchFragment : BaseFragment<FragmentSearchBinding, SearchViewModel>() {

    /**
     * Taken from App on first access, so the fragment uses whatever instance App holds at that
     * moment.
     */
    val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    private val sceneAdapter = SceneAdapter()

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSearchBinding =
        FragmentSearchBinding.inflate(inflater, container, false)

    override fun getViewModelClass(): Class<SearchViewModel> = SearchViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        viewModel.searchQueryResult.observe(viewLifecycleOwner, FunctionObserver { value: Any? ->
            val scenes = (value as? SearchQueryData)?.scenes.orEmpty()
            // Three results show 共3个场景; none shows 暂无相关场景.
            binding.tips.text = if (scenes.isEmpty()) "暂无相关场景" else "共${scenes.size}个场景"
            sceneAdapter.setData(scenes)
        })
        viewModel.errorState.observe(viewLifecycleOwner, FunctionObserver { value: Any? ->
            ToastUtil.showMessage(value as? String)
        })
    }

    override fun initData() {
        super.initData()
        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        binding.recyclerView.adapter = sceneAdapter
    }

    override fun initClick() {
        super.initClick()
        // The keyword is trimmed but not checked, so an empty string is still sent to searchQuery.
        binding.searchBtn.setOnClickListener { viewModel.searchQuery(binding.keyword.text.toString().trim()) }
    }

    /**
     * The scene's roles are offered in the select-role dialog.
     */
    private fun showSelectRoleDialog(scene: MultiSceneData) {
        // Roles are built one per chat, in the same order, because SelectRoleDialog uses each
        // picked role position to index scene.chats when it builds the confirmed scene. A missing
        // aiId becomes 0.
        val roles = scene.chats.orEmpty().map { AIDetailsData(id = it.aiId ?: 0, aiName = it.aiName, avatar = it.avatar) }
        // The listener gets this holder, not the dialog. element is filled on the next line,
        // before the listener is created, and is not changed afterwards here.
        val selectRoleDialog = Ref.ObjectRef<SelectRoleDialog>()
        selectRoleDialog.element = SelectRoleDialog(mContext, scene, roles)
        selectRoleDialog.element.setTipListener(SearchRoleTipListener(this, selectRoleDialog))
        selectRoleDialog.element.show()
    }

    private inner class SceneAdapter : RecyclerView.Adapter<SceneAdapter.Holder>() {
        private var data: List<MultiSceneData> = emptyList()

        fun setData(list: List<MultiSceneData>) {
            data = list
            notifyDataSetChanged()
        }

        inner class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val text = TextView(parent.context)
            text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            /**
             * This converts 12 dp to pixels: at density 2.0 it is 24 px, and fractional results
             * are truncated toward zero.
             */
            val padding = (12 * parent.resources.displayMetrics.density).toInt()
            text.setPadding(padding, padding, padding, padding)
            text.setTextColor(parent.context.getColor(R.color.app_text))
            return Holder(text)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val scene = data[position]
            // The last character of sceneType is read as the head count. Title "Cafe" with
            // sceneType "TYPE_3" shows Cafe（3人）, and a null sceneType shows ?.
            holder.text.text = "${scene.title.orEmpty()}（${scene.sceneType?.takeLast(1) ?: "?"}人）"
            holder.text.setOnClickListener(View.OnClickListener { showSelectRoleDialog(scene) })
        }

        override fun getItemCount(): Int = data.size
    }
}
