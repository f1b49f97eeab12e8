/*
 * Shows the signed-in user's blacklist and lets them remove entries. onCreate inflates the
 * binding, wires the list adapter in initViews, then starts observing MeViewModel's user page data
 * and asks the view model to load the blacklist. Each observed page either fills the RecyclerView
 * or swaps it for an empty-state view. Tapping a row's action opens a small popup whose button
 * asks the view model to unblock that user by id.
 */
package com.melnolia.mate.me.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.me.R
import com.melnolia.mate.me.databinding.ActivityBlacklistBinding
import com.melnolia.mate.me.viewmodel.MeViewModel
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import app.adapter.BlackListAdapter
import app.me.action.ActionType
import app.push.PushFilter
import app.push.PushHandler
import app.scope2.applyPadding
import app.scope2.setGone
import app.scope2.setOnThrottledClickListener
import app.scope2.setVisible
import app.tracking.PageInfo2
import ui.bar.StatusBarSpec
import ui.bar.StatusBarUtils

class BlackListActivity : AbsBaseActivity(), PushHandler, PushFilter, PageInfo2 {

    override val pageName: String get() {
        return "black_list"
    }

    companion object {
        const val TAG = "black_list_activity"
        /**
         * The optional page source is put under the "page_source" extra, and it may be null; this
         * class does not read it back itself.
         */
        fun start(context: Context, pageSource: String? = null) {
            val intent = Intent(context, BlackListActivity::class.java)
            intent.putExtra("page_source", pageSource)
            context.startActivity(intent)
        }
    }

    /**
     * With a transparent status bar the content would draw under it, so initViews pads the root's
     * top by the status bar height.
     */
    override val themeConfig: StatusBarSpec get() {
        return StatusBarSpec(
            statusBarColor = Color.TRANSPARENT,
            statusMode = StatusBarSpec.StatusMode.Dark
        )
    }

    private val binding by lazy {
        ActivityBlacklistBinding.inflate(layoutInflater)
    }

    private val viewModel by viewModels<MeViewModel>()

    /**
     * One adapter instance is shared by the RecyclerView and the LiveData observer, so updates
     * reach the list without re-attaching it.
     */
    private val adapter: MultiTypeAdapter = MultiTypeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
        observeBlackList()
    }

    private fun observeBlackList(){
        viewModel.userPageLiveData.observe(this) {
            val vos = it?.vos
            // A null page and a page with no entries are treated alike: the list is hidden and the
            // no-blacklist message shown.
            if (vos.isNullOrEmpty()){
                binding.revBlack.setGone()
                binding.stateView.setVisible()
                binding.stateView.setIconAndTitle(titleRes = R.string.text_no_blacklist)
            }else{
                // The whole item list is replaced and every row rebound; there is no diffing
                // against the previous page.
                adapter.items = vos
                adapter.notifyDataSetChanged()
                binding.revBlack.setVisible()
                binding.stateView.setGone()
            }
        }
        /* 进初始化黑名单 */
        viewModel.showBlackList()
    }

    private fun initViews() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        binding.root.applyPadding(
            top = statusBarHeight
        )
        binding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })

        // UserInfo rows are rendered by BlackListAdapter, which hands back the clicked view so the
        // popup can be anchored below it.
        adapter.register(UserInfo::class.java, BlackListAdapter(
            onAction = { view,it ->
                showRemovePopup(view,it)
            },
        ))
        binding.revBlack.layoutManager = LinearLayoutManager(this)
        binding.revBlack.adapter = adapter
    }

    private fun showRemovePopup(view: View,userInfo: UserInfo) {
        val popupView = layoutInflater.inflate(R.layout.item_remove_black, null)
        // The last argument makes the popup focusable; together with isOutsideTouchable, a tap
        // outside it dismisses it.
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow.isOutsideTouchable = true
        popupWindow.showAsDropDown(view)
        // requireViewById throws if the inflated popup layout lacks this id, rather than returning
        // null.
        popupView.requireViewById<TextView>(R.id.btnRemoveBlackList).setOnThrottledClickListener {
            popupWindow.dismiss()
            viewModel.changeStatus(ActionType.UnBlack, userId = userInfo.userIdEx)
        }
    }
}
