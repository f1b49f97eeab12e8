/*
 * Lists mate tags as wrapping flexbox chips. The activity registers InterestItemBinder for
 * InterestEntity on a MultiTypeAdapter, observes HomeViewModel.mateTags, and then asks the view
 * model to load tags. Each emitted list replaces the adapter's items wholesale.
 */
package com.melnolia.mate.home.ui

import android.os.Bundle
import androidx.activity.viewModels
import ui.bar.StatusBarSpec
import binder.InterestItemBinder
import com.alibaba.android.arouter.facade.annotation.Route
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.home.bean.InterestEntity
import com.melnolia.mate.home.databinding.ActivityInterestBinding
import com.melnolia.mate.home.viewmodel.HomeViewModel
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * Registered with ARouter under this path so other modules can open it by route.
 */
@Route(path = "/home/interest")
class InterestActivity :AbsBaseActivity(){

    val adapter = MultiTypeAdapter()
    override val themeConfig: StatusBarSpec
        get() = StatusBarSpec(statusMode = StatusBarSpec.StatusMode.Dark)

    private val binding by lazy { ActivityInterestBinding.inflate(layoutInflater) }

    private fun initRecyclerView(){
        binding.rev.run {
            layoutManager =  FlexboxLayoutManager(this@InterestActivity)
            // The binder is registered before the adapter is attached, so InterestEntity items
            // have a view type when first bound.
            this@InterestActivity.adapter.register(InterestEntity::class.java, InterestItemBinder())
            adapter = this@InterestActivity.adapter
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initRecyclerView()
        observeData()
    }
    private val viewModel by viewModels<HomeViewModel>()
    private fun observeData(){
        viewModel.mateTags.observe(this){
            // Each emission replaces all items and redraws the whole list.
            adapter.items = it
            adapter.notifyDataSetChanged()
        }
        // The load is requested after the observer is in place, and its result reaches the list
        // through mateTags.
        viewModel.getMateTag("19")

    }
}
