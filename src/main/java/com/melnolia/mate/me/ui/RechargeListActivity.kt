/*
 * Shows a month-filtered, paged list of balance entries and opens a detail screen when an entry is
 * tapped. onCreate reads the "time" extra, then initView wires the load-more handler, title bar,
 * month picker and adapter before setupData starts observing results and requests page 0 for the
 * month taken from that time. Each response is appended to one shared list, and load-more requests
 * the next page only while the last response reports hasNextPage. Picking a different month resets
 * the page index and the list, then reloads from page 0.
 */
package com.melnolia.mate.me.ui

import app.adapter.BalanceDetailAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.TimeUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.me.R
import com.melnolia.mate.me.bean.BalanceDetailBean
import com.melnolia.mate.me.databinding.ActivityRechargeDetailBinding
import com.melnolia.mate.me.viewmodel.MeViewModel
import com.melnolia.mate.res.widget.datepicker.MonthPickerDialogFragment
import com.hjq.bar.TitleBar
import app.common.ResourceUtils
import app.scope2.setMargins
import app.scope2.setOnThrottledClickListener
import app.logging.Logger
import app.push.PushFilter
import app.push.PushHandler
import com.hjq.bar.OnTitleBarListener
import ui.bar.StatusBarUtils
import ui.bar.StatusBarSpec
import app.tracking.PageInfo2
import app.util3.DateUtils2
import java.util.Calendar

@Route(path = "/me/recharge_list")
class RechargeListActivity : AbsBaseActivity(), PushFilter, PushHandler, PageInfo2 {
    companion object {
        const val PAGE_TAG = "recharge_list_activity"

        /**
         * Passes pageSource as the "page_source" extra; a null value still adds the key with no
         * value.
         */
        fun launch(
            context: Context,
            pageSource: String? = null
        ) {
            context.startActivity(Intent(context, RechargeListActivity::class.java).apply {
                putExtra("page_source", pageSource)
            })
        }
    }

    /**
     * Seconds since the epoch as a string, read from the "time" extra; null means the current time
     * is used.
     */
    private var timeExtra: String? = null
    /**
     * Zero-based page sent with each request; load-more raises it by one and a month change resets
     * it to 0.
     */
    private var pageIndex: Int = 0
    /**
     * Latest response; load-more reads its hasNextPage, and while this is still null a load-more
     * does nothing.
     */
    private var detailBean: BalanceDetailBean? = null
    private val adapter = MultiTypeAdapter()
    /**
     * Holds every page loaded so far for the current month; the adapter's items refer to this same
     * list.
     */
    private val balanceItems = mutableListOf<BalanceDetailBean.BalanceBean>()
    /**
     * Replaced in setupData before the first request, as is month; month is kept 1-based.
     */
    private var year: Int = 2023
    private var month: Int = 2
    private var dateText: String = ""
    private val viewModel: MeViewModel by viewModels()

    private val viewBinding: ActivityRechargeDetailBinding by lazy {
        ActivityRechargeDetailBinding.inflate(layoutInflater)
    }

    override val themeConfig: StatusBarSpec get() {
        return StatusBarSpec(0, statusMode = StatusBarSpec.StatusMode.Dark)
    }

    override val pageName: String get() {
        return "recharge_list"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timeExtra = intent.getStringExtra("time")
        setContentView(viewBinding.root)
        initView()
        setupData()
    }

    private fun setupData() {
        // Every emission ends the load-more indicator, and each non-null page is appended, so page
        // 1 follows page 0 in the list.
        viewModel.balanceDetailLiveData.observe(this) {
            viewBinding.swipeRefresh.finishLoadMore()
            if (it != null) {
                detailBean = it
                balanceItems.addAll(it.list)
                adapter.items = balanceItems
                adapter.notifyDataSetChanged()
            }
        }
        val calendar = Calendar.getInstance()
        // The "time" extra is in seconds; without it the current time is used
        dateText = if (timeExtra != null) {
            TimeUtils.millis2String(timeExtra!!.toLong() * 1000L)
        } else {
            TimeUtils.getNowString()
        }
        // Calendar.MONTH is zero-based, so a March date gives 2 and month becomes 3.
        calendar.time = DateUtils2.parse(dateText)
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH) + 1
        viewBinding.tvTime.text =
            "${year}${ResourceUtils.getString(R.string.text_year)}${month}${ResourceUtils.getString(R.string.text_month)}"
        // Requests page 0 with a page size of 15.
        viewModel.getBalanceDetailList(pageIndex, month, year, 15)
    }

    private fun initView() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // Pushes the content below the status bar.
        viewBinding.root.setMargins(topMargin = statusBarHeight)
        viewBinding.swipeRefresh.setEnableAutoLoadMore(true)
        viewBinding.swipeRefresh.setEnableLoadMore(true)
        // Only loading more is enabled; pull-to-refresh is off.
        viewBinding.swipeRefresh.setEnableRefresh(false)
        viewBinding.swipeRefresh.setOnLoadMoreListener {
            Logger.log(PAGE_TAG, "loadMoreData")
            detailBean?.let { bean ->
                if (bean.hasNextPage) {
                    // The prefix increment sends the next page, for example page 1 after page 0.
                    viewModel.getBalanceDetailList(++pageIndex, month, year, 15)
                } else {
                    viewBinding.swipeRefresh.finishLoadMore()
                }
            }
        }
        viewBinding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })

        viewBinding.llTime.setOnThrottledClickListener {
            MonthPickerDialogFragment.create(dateText).apply {
                // The lambda parameters shadow the fields, so the fields are reached through
                // this@RechargeListActivity; the label updates even when the same month is picked
                // again.
                onMonthPicked = { year, month ->
                    viewBinding.tvTime.text =
                        "${year}${ResourceUtils.getString(R.string.text_year)}${month}${ResourceUtils.getString(R.string.text_month)}"
                    if (this@RechargeListActivity.month != month || this@RechargeListActivity.year != year) {
                        pageIndex = 0
                        balanceItems.clear()
                        viewModel.getBalanceDetailList(pageIndex, month, year, 15)
                        // The fields are stored only after the request, which already used the new
                        // year and month.
                        this@RechargeListActivity.month = month
                        this@RechargeListActivity.year = year
                    }
                }

                // Keeps the picked date string so the picker reopens on it next time.
                onDateSelected = {
                    dateText = it
                }

            }.show(supportFragmentManager, MonthPickerDialogFragment::class.java.simpleName)
        }
        // Tapping an entry opens RechargeDetailActivity with that item.
        adapter.register(BalanceDetailBean.BalanceBean::class.java, BalanceDetailAdapter { _, item ->
            RechargeDetailActivity.start(this@RechargeListActivity, item)
        })
        viewBinding.recycler.layoutManager =
            LinearLayoutManager(this@RechargeListActivity, RecyclerView.VERTICAL, false)
        viewBinding.recycler.adapter = adapter
    }
}
