/*
 * This screen searches either users or live rooms, depending on UserManager.isUserSearch(), which
 * is read again on every call rather than stored. Typing only toggles the clear icon; the
 * keyboard's search action runs performSearch, which trims the text, shows loading, cancels any
 * earlier job and asks SearchViewModel for results. The results go to whichever adapter setupViews
 * created. A shared state view and the list swap visibility through showState. Follow taps go
 * through the view model, post a follow-change event on LiveEventBus and patch the tapped row in
 * place, while item taps open a profile route or join a live room.
 */
package com.melnolia.mate.ui.search

import app.click.DebouncedClickListener
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.activity.viewModels
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.databinding.LayoutSearchActivityBinding
import com.melnolia.mate.ui.R
import com.melnolia.mate.ui.search.adapter.SearchLiveAdapter
import com.melnolia.mate.ui.search.adapter.SearchUserAdapter
import com.melnolia.mate.ui.search.model.SearchLiveInfo
import com.melnolia.mate.ui.search.model.SearchViewModel
import com.melnolia.mate.ui.widget.SimpleStateView
import com.jeremyliao.liveeventbus.LiveEventBus
import app.account.UserManager
import app.audio.LiveCore
import app.common.ResourceUtils
import app.ext.setTextKeepCursor
import app.follow.UserFollowStatusChangeEvent
import app.model.enums.ChatMode
import app.push.PushFilter
import app.push.PushHandler
import app.scope2.cancelIfActive
import app.scope2.trimmedText
import app.toast.ToastHelper
import app.tracking.PageInfo2
import kotlinx.coroutines.Job
import ui.bar.BarSpec

/**
 * Registered with ARouter under this path, so other screens open it by route string instead of by
 * class.
 */
@Route(path = "/app/search")
class SearchActivity : AbsBaseActivity(),
    SearchUserAdapter.UserActionListener,
    SearchLiveAdapter.OnItemClickListener,
    PushFilter,
    PushHandler,
    PageInfo2 {

    /**
     * Lazy, so the binding is inflated from layoutInflater on first access, which onCreate
     * triggers before setContentView.
     */
    private val binding by lazy { LayoutSearchActivityBinding.inflate(layoutInflater) }
    private val viewModel: SearchViewModel by viewModels()
    /**
     * Only one of the two adapters is assigned, chosen in setupViews by search type; calls through
     * ?. on the other one do nothing.
     */
    private var userAdapter: SearchUserAdapter? = null
    private var liveAdapter: SearchLiveAdapter? = null
    /**
     * Keeps the latest search so that a new search or a reset can cancel it before its callbacks
     * reach the list.
     */
    private var searchJob: Job? = null

    private val inputView: EditText
        get() = binding.etInput

    override val barSpec: BarSpec
        get() = BarSpec()

    /**
     * Read from UserManager on each call, so the hint, adapter, toast texts and search request
     * each evaluate it separately.
     */
    private fun getSearchType(): ChatMode {
        return if (UserManager.isUserSearch()) {
            ChatMode.User
        } else {
            ChatMode.Live
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground.
        KeyboardHelper.hideSoftInput(inputView, false)
    }

    private fun setupViews() {
        with(binding) {
            // Starts with the state view hidden and the list shown.
            showState(null)
            tvCancel.setOnClickListener(DebouncedClickListener {
                finish()
            })

            val searchType = getSearchType()
            if (searchType == ChatMode.User) {
                etInput.hint = ResourceUtils.getFormattedString(R.string.text_search_user_hint)
            } else {
                etInput.hint = ResourceUtils.getFormattedString(R.string.text_search_live_hint)
            }

            etInput.setTextKeepCursor("")
            ivInputClear.isVisible = false
            ivInputClear.setOnClickListener(DebouncedClickListener {
                etInput.setTextKeepCursor("")
                resetSearch()
                KeyboardHelper.showSoftInput(etInput, true)
            })
            etInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // isInvisible hides the clear icon while keeping its space in the layout.
                    ivInputClear.isInvisible = s.isNullOrEmpty()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            // Returns true for every editor action, so each action is consumed, but only
            // IME_ACTION_SEARCH starts a search.
            etInput.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch()
                }
                true
            }

            rcvList.layoutManager = LinearLayoutManager(root.context)
            // The adapter is fixed here for the screen's lifetime, with this activity as its click
            // listener.
            val adapter: RecyclerView.Adapter<*> = if (getSearchType() == ChatMode.User) {
                SearchUserAdapter().also {
                    it.listener = this@SearchActivity
                    userAdapter = it
                }
            } else {
                SearchLiveAdapter().also {
                    it.listener = this@SearchActivity
                    liveAdapter = it
                }
            }
            rcvList.adapter = adapter

            // Posted to the root view so the keyboard request runs after the current layout pass,
            // once the input is attached.
            root.post {
                KeyboardHelper.showSoftInput(etInput, true)
            }
        }
    }

    /**
     * Null shows the list and hides the state view. Any other value shows that state and makes the
     * list invisible, so it keeps its size.
     */
    private fun showState(state: SimpleStateView.State?) {
        with(binding) {
            if (null != state) {
                stateView.isVisible = true
                stateView.state = state
                rcvList.isInvisible = true
            } else {
                stateView.isVisible = false
                rcvList.isVisible = true
            }
        }
    }

    private fun showMessage(msg: String) {
        showState(SimpleStateView.State.Empty(msg))
    }

    private fun showLoading() {
        showState(SimpleStateView.State.Loading())
    }

    private fun performSearch() {
        val keyword = inputView.trimmedText(trim = true)
        // Input made only of spaces counts as blank, so a toast repeats the hint and no search
        // starts.
        if (keyword.isBlank()) {
            if (getSearchType() == ChatMode.User) {
                ToastHelper.showShortToastRes(R.string.text_search_user_hint)
            } else {
                ToastHelper.showShortToastRes(R.string.text_search_live_hint)
            }
            return
        }

        KeyboardHelper.hideSoftInput(inputView, true)
        showLoading()
        // Cancelling the previous job stops a slower earlier search from overwriting this one's
        // results.
        searchJob?.cancelIfActive()
        searchJob = if (getSearchType() == ChatMode.User) {
            // On success, a null or empty list shows the empty message and a non-empty one shows
            // the list; either way the result is handed to the adapter. On error, the message is
            // toasted and the same empty text is shown.
            viewModel.searchUser(lifecycleScope, keyword, {
                if (it.isNullOrEmpty()) {
                    showMessage(ResourceUtils.getFormattedString(R.string.text_search_user_empty))
                } else {
                    showState(null)
                }
                userAdapter?.setItems(it)
            }, { _, msg ->
                ToastHelper.showShortToast(msg)
                showMessage(ResourceUtils.getFormattedString(R.string.text_search_user_empty))
            })
        } else {
            viewModel.searchLive(lifecycleScope, keyword, {
                if (it.isNullOrEmpty()) {
                    showMessage(ResourceUtils.getFormattedString(R.string.text_search_live_empty))
                } else {
                    showState(null)
                }
                liveAdapter?.setItems(it)
            }, { _, msg ->
                ToastHelper.showShortToast(msg)
                showMessage(ResourceUtils.getFormattedString(R.string.text_search_live_empty))
            })
        }
    }

    /**
     * Used by the clear icon: shows the list again, clears both adapters and cancels the running
     * search so its callback cannot refill them.
     */
    private fun resetSearch() {
        showState(null)
        userAdapter?.setItems(null)
        liveAdapter?.setItems(null)
        searchJob?.cancelIfActive()
        searchJob = null
    }

    override fun onFollowClick(userInfo: UserInfo, position: Int) {
        // Only users not yet followed trigger a request, so tapping follow on a followed user does
        // nothing.
        if (!userInfo.isFollow) {
            followUser(userInfo, position)
        }
    }

    private fun followUser(userInfo: UserInfo, position: Int) {
        // The same value 1 is sent in the request, in the posted event and into the row's
        // followStatus.
        viewModel.setFollowStatus(lifecycleScope, userInfo.userIdEx, 1, {
            ToastHelper.showShortToastRes(com.melnolia.mate.R.string.follow_success)
            LiveEventBus.get(UserFollowStatusChangeEvent::class.java).post(
                UserFollowStatusChangeEvent(userInfo.userIdEx, 1)
            )
            // Only update the row if it still shows the followed user
            val item: UserInfo? = userAdapter?.getItem(position)
            // The list can be replaced by a newer search while the request runs, so position alone
            // could point at a different user.
            if (item != null && item.userId == userInfo.userId) {
                item.followStatus = 1
                // The payload lets RecyclerView pass it to the adapter's bind call, so the row can
                // be partly rebound rather than redrawn whole.
                userAdapter?.notifyItemChanged(position, "payload_follow_status")
            }
        }, { _, msg ->
            ToastHelper.showShortToast(msg)
        })
    }

    override fun onItemClick(item: UserInfo, position: Int) {
        // The profile route gets the tapped user's id and this screen's pageName as its source.
        ARouter.getInstance().build("/me/profile")
            .withString("userId", item.userId)
            .withString("page_source", pageName)
            .navigation()
    }

    override fun onItemClick(item: SearchLiveInfo, position: Int) {
        // Opens the owner's live room; a missing id or room name is passed on as an empty string.
        LiveCore.joinLive(this, item.owner?.userIdEx ?: "", item.owner?.roomName ?: "", source = pageName)
    }

    /**
     * The fixed name "search" is passed as the source to the profile route and to
     * LiveCore.joinLive.
     */
    override val pageName: String
        get() {
            return "search"
        }
}
