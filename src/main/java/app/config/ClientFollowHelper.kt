/*
 * Runs the end-of-live screen and the follow-prompt popups for the current host, holding all state
 * in one singleton. attach stores the activity, view model and listener, then builds a header with
 * the host's avatar and a follow button whose look follows FollowViewModel.followState, above a
 * two-column grid of other rooms fed by viewModel.livesList. resetCounts refills the daily quotas
 * in preferences on a new day. initFollowRecord loads or inserts the host's FollowCount and starts
 * a per-second countdown that can show the stay dialog and arm exitPending for handleLeaveLive.
 * attach must run first because the lateinit fields are read everywhere, and reset clears the
 * countdown state between rooms.
 */
package app.config

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.audio.LiveCore
import app.chat.message.IMReceiver
import app.common.ResourceUtils
import app.db.FollowCountDao
import app.image.loadImage
import app.logging.Logger
import app.scope2.dismissNowSafely
import app.scope2.setOnThrottledClickListener
import app.storage.getPrefValue
import app.storage.putPrefValue
import app.toast.ToastHelper
import app.tracking2.PageSource
import app.ui2.WindowOverlayChecker
import app.click.DebouncedClickListener
import com.blankj.utilcode.util.TimeUtils
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.account.api.model.FollowPopup
import com.melnolia.mate.client.R
import com.melnolia.mate.client.databinding.LayoutLiveCloseHeaderBinding
import com.melnolia.mate.client.live.viewmodel.LiveClientViewModel
import com.melnolia.mate.db.DBManager
import com.melnolia.mate.db.FollowCount
import com.melnolia.mate.live.core.entity.LiveBean
import com.melnolia.mate.live.core.entity.LivesListBean
import com.melnolia.mate.live.databinding.LayoutLiveCloseFollowBinding
import com.melnolia.mate.live.dialog.FollowLiveDialog
import com.melnolia.mate.live.follow.FollowViewModel
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import foundation.fapp
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.LiveItemAdapter

object ClientFollowHelper {

    const val TAG = "tag_follow"

    /**
     * Set only by attach; reading it or the other lateinit fields earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clientActionListener: PlaybackControls

    private lateinit var activity: FragmentActivity

    private lateinit var viewModel: LiveClientViewModel
    /**
     * Coroutine running the countdown from startFollowTimer; cancelFollowTimer cancels it if still
     * active and clears the reference.
     */
    private var followJob: Job? = null

    /**
     * startFollowTimer returns early while this is true, and it blocks both popups; reset sets it
     * back to false.
     */
    var followStarted: Boolean = false // 当前是否已经触发了“停留弹窗”

    /**
     * Set true by the countdown when the exit threshold is reached and popupIsReady passes; reset
     * clears it.
     */
    var exitPending: Boolean = false       // 收到离开直播间前，是否达到 exit 条件（followExitStayTime 秒）

    /**
     * Copy of the host's exitCount taken with exitPending; handleLeaveLive stores this value minus
     * one.
     */
    var followExitCount = 0       // exit 次数缓存

    /**
     * Defaults are overwritten from preferences each time startFollowTimer runs.
     */
    var leaveTodayCount = 5  // 离开直播间关注弹窗 今日剩余次数
    var followTodayCount = 3    // 倒计时关注弹窗 今日剩余次数


    fun attach(
        activity: FragmentActivity,
        viewModel: LiveClientViewModel,
        layoutLiveCloseFollowBinding: LayoutLiveCloseFollowBinding,
        closeHeaderBinding: LayoutLiveCloseHeaderBinding,
        clientActionListener: PlaybackControls
    ) {
        this.activity = activity
        this.viewModel = viewModel
        this.clientActionListener = clientActionListener

        // The bindings are not kept, so only the observers and listeners set up here hold them.
        setupViews(layoutLiveCloseFollowBinding, closeHeaderBinding)
    }

    private fun setupViews(
        binding: LayoutLiveCloseFollowBinding,
        headerBinding: LayoutLiveCloseHeaderBinding
    ) {


        // 初始化 FollowViewModel
        val followViewModel: FollowViewModel by activity.viewModels()

        // The grid shows one fixed list, so neither gesture is offered.
        binding.swipeRefresh.setEnableRefresh(false) // 禁止下拉刷新
        binding.swipeRefresh.setEnableLoadMore(false) // 禁用加载更多

        // 设置颜色
        binding.recyclerView.setBackgroundColor(
            ResourceUtils.getColor(R.color.color_1d1920)
        )


        // Registers the followState observer before loadFollowUser asks for the state, so the
        // first answer reaches the button.
        setupHeader(headerBinding, followViewModel, viewModel.hostUser)

        // 创建列表适配器
        val layoutManager = GridLayoutManager(activity, 2)
        binding.recyclerView.layoutManager = layoutManager
        val liveAdapter = createLiveAdapter(headerBinding)
        binding.recyclerView.adapter = liveAdapter

        // The header is added to the adapter, so it scrolls with the grid instead of staying
        // fixed.
        liveAdapter.addHeader(headerBinding.root)

        // The result comes back through the followState observer in setupHeader, which repaints
        // the follow button.
        loadFollowUser(followViewModel, viewModel.hostUser.userIdEx)

    }

    /**
     * 设置 Header 视图
     */
    fun setupHeader(
        binding: LayoutLiveCloseHeaderBinding,
        followViewModel: FollowViewModel,
        hostUser: UserInfo,
    ) {

        // Each emission dismisses the loading dialog, and a null state changes nothing else.
        followViewModel.followState.observe(activity) {
            LoadingDialogFragment.dismissLoading(activity.supportFragmentManager)
            if (it != null) {
                if (it.isFollow) {
                    ToastHelper.showShortToastRes(R.string.follow_success)
                } else {
                    ToastHelper.showShortToast(it.message)
                }
                updateFollowButton(binding, it.state)
            }
        }
        // 设置关闭按钮
        binding.ivClose.setOnClickListener(DebouncedClickListener {
            clientActionListener.onClear()
        })

        // 设置主播头像
        binding.ciAvatar.loadImage(hostUser.avatarUrl, R.drawable.icon_placeholder)

        // 设置描述文本
        binding.tvDesc.text = ResourceUtils.getFormattedString(R.string.live_end_desc, arrayOf(hostUser.nickNameEx))

        // 设置关注按钮点击事件
        binding.stFollow.setOnThrottledClickListener {
            // The outcome arrives through the followState observer above, which shows a toast and
            // updates the button.
            followViewModel.setFollowState(1, hostUser.userIdEx)
        }
    }

    /**
     * 加载主播用户的关注状态
     */
    fun loadFollowUser(followViewModel: FollowViewModel, hostUserId: String) {
        followViewModel.getFollowState(hostUserId)

    }

    @SuppressLint("NotifyDataSetChanged")
    private fun createLiveAdapter(headerBinding: LayoutLiveCloseHeaderBinding): LiveItemAdapter {
        val list = mutableListOf<LiveBean>()
        // Tapping a card joins that room; a null userId or roomName is passed as an empty string.
        val adapter = LiveItemAdapter(list, activity){ _,item->
            LiveCore.joinLive(
                activity,
                item.userId ?: "",
                item.roomName ?: "",
                ResourceUtils.getString4(R.string.live_end_notice),
                { clientActionListener.onRefresh() },null,
                PageSource.OtherLiveRoom.source,null
            )


        }

        // 观察直播列表数据
        viewModel.livesList.observe(activity) { liveList: LivesListBean? ->
            LoadingDialogFragment .dismissLoading(activity.supportFragmentManager)
            // list is the same instance the adapter holds, so it is refilled in place before the
            // full refresh; a null result leaves it empty.
            list.clear()
            liveList?.list?.let { list.addAll(it) }
            // The section is hidden when there are no other rooms to show.
            headerBinding.llLike.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
            adapter.notifyDataSetChanged()
        }

        return adapter
    }

    fun updateFollowButton(layoutLiveCloseHeaderBinding: LayoutLiveCloseHeaderBinding,  followStatus: Int?) {
        // Only statuses 1 and 3 count as followed; 2, 0 or null show the follow style.
        val isFollow = followStatus == 1 || followStatus == 3
        clientActionListener.setActive(isFollow)
        if(isFollow){
            layoutLiveCloseHeaderBinding.stFollow.shapeDrawableBuilder
                .setSolidGradientColors(ResourceUtils.getColor(R.color.color_29252d), ResourceUtils.getColor(R.color.color_29252d))
                .intoBackground()
        }else{
            layoutLiveCloseHeaderBinding.stFollow.shapeDrawableBuilder
                .setSolidGradientColors(ResourceUtils.getColor(R.color.color_D700CE), ResourceUtils.getColor(R.color.color_FF0743))
                .intoBackground()
        }



        layoutLiveCloseHeaderBinding.stFollow.text = ResourceUtils.getString4(if (isFollow) R.string.followed else R.string.follow)
        layoutLiveCloseHeaderBinding.stFollow.setTextColor(ResourceUtils.getColor(if (isFollow) R.color.color_t4 else R.color.white))

        // Disabled once followed, so the button cannot send a second request.
        layoutLiveCloseHeaderBinding.stFollow.isEnabled = !isFollow
    }

    fun setFollowVisible(layoutLiveCloseFollowBinding: LayoutLiveCloseFollowBinding, isShow :Boolean){

        layoutLiveCloseFollowBinding.contentLayout.visibility = if (isShow) View.VISIBLE else View.GONE
        // 加载初始数据
        if (isShow) {
            // Requests page 1 with 20 items; the result arrives through the livesList observer in
            // createLiveAdapter.
            viewModel.livesChat(1, 20)
        }
    }

    private fun getAppContext(): Context {
        return fapp.applicationContext
    }

    fun resetCounts(dao: FollowCountDao, followPopup: FollowPopup?) {

        Logger.log("clearCount")
        // A missing value reads as 0, which is not today, so the first run always resets.
        val lastOpenTime = getAppContext().getPrefValue("OPEN_APP_TIME", 0L) as Long

        if (!TimeUtils.isToday(lastOpenTime)) {
           // On a new day it stores the open time, refills both daily quotas from the popup totals
           // and removes every per-host record.
           DBManager.submitSafe{

               // 更新打开时间
               getAppContext().putPrefValue("OPEN_APP_TIME", System.currentTimeMillis())

               // 如果跨天，重置 今日次数 并清空关注计数
               getAppContext().putPrefValue("FOLLOW_LIVE_TODAY_COUNT", followPopup?.followPopupStayTotalValue)
               getAppContext().putPrefValue("FOLLOW_LEAVE_LIVE_TODAY_COUNT", followPopup?.followExitTotalValue)

               // With the records gone, initFollowRecord inserts fresh per-host values the next
               // time a room opens.
               dao.deleteAll()
           }
        }
    }

    /**
     * 关注弹窗 倒计时 重置
     */
    fun reset() {
        followStarted = false
        exitPending = false
        followExitCount = 0
        cancelFollowTimer()

    }

    private fun cancelFollowTimer() {
        followJob?.takeIf { it.isActive }?.cancel()
        followJob = null
    }


    fun initFollowRecord(
        activity: FragmentActivity,
        followPopup: FollowPopup,
        dao: FollowCountDao,
        hostUserId :String
    ){

        // The lookup and insert run on the DB executor, and the countdown is started from there
        // once a record exists.
        DBManager.submitSafe(
            {
                var currentFollowCount = dao.findByTargetUserId(hostUserId)

                Logger.logWithTag(TAG, "currentFollowCount=$currentFollowCount")

                // A host with no record gets the popup's stay and exit values as its starting
                // counts.
                if (currentFollowCount == null) {
                    // 查询不存在时，插入新记录
                    currentFollowCount = FollowCount(hostUserId, followPopup.followPopupStayValueExt, followPopup.followExitValueExt)
                    dao.insert(currentFollowCount)
                }

                startFollowTimer(activity, followPopup, currentFollowCount, dao, hostUserId)
            })


    }

    /**
     * 启动关注弹窗倒计时
     * @param activity Activity
     * @param followPopup followPopup
     * @param currentFollowCount currentFollowCount
     */
    private fun startFollowTimer(
        activity: FragmentActivity,
        followPopup: FollowPopup,
        currentFollowCount: FollowCount,
        followCountDao: FollowCountDao,
        targetUserId: String
    ) {

        // 读取今日剩余次数
         followTodayCount =
             getAppContext().getPrefValue("FOLLOW_LIVE_TODAY_COUNT", 3) as Int

         // Both quotas are reloaded before the followStarted check, so they refresh even when no
         // countdown starts.
         leaveTodayCount =
            getAppContext().getPrefValue("FOLLOW_LEAVE_LIVE_TODAY_COUNT", 5) as Int

        Logger.logWithTag(TAG, "followTodayCount==$followTodayCount,count=${currentFollowCount.count}")

        if (followStarted) return

        followJob = activity.lifecycleScope.launch {
            // Example: stay 30 and exit 10 give total 30, exitTriggerAt 20 and followTriggerAt 0,
            // so exit arms after 10 s and the stay dialog comes at 30 s. With stay 30 and exit 40,
            // the follow dialog comes at 30 s and exit arms at 40 s.
            val targetSeconds = followPopup.followLiveStayTimeExt
            val totalSeconds = targetSeconds.coerceAtLeast(followPopup.followExitLiveStayTimeExt)
            val exitTriggerAt = totalSeconds - followPopup.followExitLiveStayTimeExt
            val followTriggerAt = totalSeconds - targetSeconds

            // Both times are zero or negative, so there is nothing to count.
            if (totalSeconds <= 0) {
                cancelFollowTimer()
                return@launch
            }

            var remainTime = totalSeconds

            // 延迟1秒开始倒计时
            remainTime -= 1
            // The first check happens at total minus 1, so a trigger equal to total, meaning a
            // setting of 0 s, is never matched.
            delay(1000)

            while (true) {

                // 率先检查 离开直播间 弹窗
                if (remainTime == exitTriggerAt) {

                    if (popupIsReady(followPopup, currentFollowCount)) {
                        exitPending = true
                        followExitCount = currentFollowCount.exitCount
                    }
                }

                // The match is exact, so if any condition fails in that one second the stay dialog
                // is skipped for this countdown.
                if (!followStarted && followTodayCount > 0 && currentFollowCount.count > 0
                    && followPopup.followPopupStatus == true
                    && !WindowOverlayChecker.hasOverlappingWindow(activity)
                    && remainTime == followTriggerAt
                ) {

                    showFollowDialog(activity, currentFollowCount, followPopup, followCountDao, targetUserId)
                }

                // The break comes after the checks, so a trigger at 0 still fires on the last
                // tick.
                if (remainTime <= 0) {
                    break
                }
                remainTime -= 1
                delay(1000)
            }

            // Clears followJob once the countdown ends normally.
            cancelFollowTimer()
        }
    }

    private fun showFollowDialog(activity: FragmentActivity, currentFollowCount: FollowCount, followPopup: FollowPopup, followCountDao: FollowCountDao, targetUserId: String) {
        Logger.logWithTag(TAG, "showFollowDialog currentFollowCount =${currentFollowCount.count}")
        // The quota is written as the value read at start minus one; the in-memory
        // followTodayCount is left unchanged.
        getAppContext().putPrefValue(
            "FOLLOW_LIVE_TODAY_COUNT",
            followTodayCount - 1
        )


        // Uses the count from the record read at start, so the stored value drops by one from that
        // snapshot.
        DBManager.submitSafe {
            followCountDao.updateCount(
                targetUserId = targetUserId,
                count = currentFollowCount.count - 1
            )
        }

        // Mode 1 shows the stay dialog with the popup's stay time.
        val dialog = FollowLiveDialog.showDialog(activity.supportFragmentManager,1,viewModel.hostUser.avatarUrl,viewModel.hostUser.nickName,followPopup.followPopupStayTimeExt)
        // Following from the dialog notifies the listener and closes the dialog at once.
        dialog.followCallback = {
            clientActionListener.onReset()
            dialog.dismissNowSafely()
        }

    }

    /**
     * The leave popup needs the exit popup switch on, leave quota left, a positive per-host
     * exitCount and no popup already started.
     */
    private fun popupIsReady(followPopup: FollowPopup, currentFollowCount: FollowCount) = !followStarted && followPopup.followExitPopupStatus == true && leaveTodayCount > 0 && currentFollowCount.exitCount > 0

    /**
     * 离开直播间时弹出关注弹窗
     */
    fun handleLeaveLive(activity: FragmentActivity, hostUserId: String, followPopup: FollowPopup?) {

        // 更新剩余次数
        getAppContext().putPrefValue(
            "FOLLOW_LEAVE_LIVE_TODAY_COUNT",
            leaveTodayCount - 1
        )

        DBManager.submitSafe {
            // Updates through IMReceiver.syncDao using followExitCount, which the countdown sets
            // when it arms exitPending.
            IMReceiver.syncDao.updateExitCount(hostUserId,  followExitCount -1 )
        }
        // Mode 2 shows the leave dialog; a null followPopup passes a null time.
        val dialog = FollowLiveDialog.showDialog(activity.supportFragmentManager,2,viewModel.hostUser.avatarUrl,viewModel.hostUser.nickName,followPopup?.followExitLiveStayTimeExt)
        // Cancelling and leaving trigger different listener actions: onRelease for cancel,
        // onPrepare for leave.
        dialog.cancelCallback = {
            clientActionListener.onRelease()
        }

        dialog.leaveCallback = {
            clientActionListener.onPrepare()
        }
    }

}
