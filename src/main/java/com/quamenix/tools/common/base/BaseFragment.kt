/*
 * Splits setup across the fragment lifecycle: the context is kept from onAttach, binding and
 * viewModel are made in onCreateView, and the init hooks run from onViewCreated, so every hook can
 * use all three.
 */
package com.quamenix.tools.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * Base of the fragments: inflates [binding] in onCreateView, creates [viewModel], then calls
 * [initObserver], [initData] and [initClick] once the view exists.
 */
abstract class BaseFragment<VB : ViewBinding, VM : BaseViewModel> : Fragment() {

    lateinit var binding: VB
    lateinit var viewModel: VM
    /**
     * Set in onAttach; reading it before attach throws, as it is lateinit.
     */
    lateinit var mContext: Context

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    abstract fun getViewModelClass(): Class<VM>

    open fun initData() {}
    open fun initObserver() {}
    open fun initClick() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = getViewBinding(inflater, container)
        // ViewModelProvider(this) scopes the view model to this fragment, not its activity;
        // binding is replaced on every onCreateView.
        viewModel = ViewModelProvider(this).get(getViewModelClass())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same order as BaseActivity: observers first, then data, then clicks.
        initObserver()
        initData()
        initClick()
    }
}
