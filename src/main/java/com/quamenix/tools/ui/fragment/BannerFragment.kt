/*
 * Shows one banner image for a RecordsData item and passes taps on it to a listener. The record
 * must be set through setData or recordsData before initData runs, because initData reads it once
 * to load its bigImage. The root click sends whatever record is held at tap time, which may be
 * null.
 */
package com.quamenix.tools.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import com.quamenix.tools.common.base.BaseFragment
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.data.model.remote.user.RecordsData
import com.quamenix.tools.databinding.ViewBannerBinding

class BannerFragment : BaseFragment<ViewBannerBinding, BaseViewModel>() {

    var recordsData: RecordsData? = null

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBannerBinding =
        ViewBannerBinding.inflate(inflater, container, false)

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun initData() {
        super.initData()
        // With no record set, nothing is loaded into the image.
        recordsData?.let { GlideUtil.loadImage(mContext, it.bigImage, binding.img) }
    }

    override fun initObserver() {
        super.initObserver()
    }

    override fun initClick() {
        super.initClick()
        binding.root.setOnClickListener {
            // With no listener set, the tap does nothing.
            onBannerClickListener?.onBannerClick(recordsData)
        }
    }

    var onBannerClickListener: OnBannerClickListener? = null

    fun setData(bean: RecordsData?) {
        recordsData = bean
    }


    fun interface OnBannerClickListener {
        fun onBannerClick(recordsData: RecordsData?)
    }


}
