/*
 * Routes room banners and game banner clicks to their targets. A turntable banner moves a common
 * user into another live room, and a game config with a player link opens an H5 dialog for the
 * current room. That dialog's back callback goes to handleH5DialogBackPressed, which opens
 * recharge or shows a delayed result dialog. Each public entry point first checks that the
 * activity exists and is not destroyed, and otherwise logs and returns.
 */
package room

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.account.UserManager
import app.audio.LiveCore
import app.banner.DynamicBannerManager
import app.common.ChannelHelper
import app.common.ResourceUtils
import app.ext.dpToPx
import app.logging.logError
import app.logging.logInfo
import app.scope2.AppScope
import app.scope2.isActivityCreated
import app.scope2.isActivityDestroyed
import app.testconfig.TestConfig
import app.tracking2.PageSource
import app.user.RoomRole
import app.user.isRole
import com.melnolia.channel.R
import com.melnolia.channel.api.data.GameConfig
import com.melnolia.mate.rtm.message.BannerInfo
import com.melnolia.mate.recharge.dialog.RechargeDialogFragment
import com.melnolia.mate.webview.H5DialogFragment
import com.melnolia.mate.webview.dialog.ActiveDialogFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object RoomGameHelper {

    /**
     * The activity is the LiveData lifecycle owner, so banners reach chooseJump only while it is
     * active, and the observer is dropped when it is destroyed.
     */
    fun observeBanner(activity: FragmentActivity) {
        DynamicBannerManager.bannerLiveData.observe(activity) {
            chooseJump(activity, it)
        }
    }

    /**
     * 选择跳转
     */
    fun chooseJump(activity: FragmentActivity?, bannerInfo: BannerInfo) {
        if (activity == null || activity.isActivityDestroyed) {
            logError(TAG_ROOM, "chooseJump fail: activity lifecycle invalid")
            return
        }
        logInfo(TAG_ROOM, "chooseJump: bannerInfo=$bannerInfo")
        // Only a "room_turntable" banner seen by a CommonUser leads to a jump; any other key or
        // role is just logged. The current room is left and this activity is finished before
        // joinLive opens the banner's room. A null userId or roomName is passed as an empty
        // string.
        if (bannerInfo.gameKey == "room_turntable") {
            if (RoomManager.currentUserRole.isRole(RoomRole.CommonUser)) {
                //退出当前语音房
                RoomManager.leaveCurrentRoomIfAny()
                activity.finish()
                LiveCore.joinLive(activity, bannerInfo.userId ?: "", bannerInfo.roomName ?: "", source = PageSource.Turntable.source, from = "chat_room")
            }
        }
    }

    fun handleBannerClick(activity: FragmentActivity?, gameConfig: GameConfig, source: String? = null) {
        if (activity == null || activity.isActivityDestroyed) {
            logError(TAG_ROOM, "handleBannerClick fail: activity lifecycle invalid")
            return
        }
        // A config without a player link does nothing. Turntable configs get an 18 dp corner
        // radius and a 1.5 height ratio, while for other configs both stay null.
        gameConfig.getGameLinkPlayer()?.let {
            jumpH5(activity, gameConfig.title ?: "", it, radius = if (gameConfig.getTurntable()) 18f.dpToPx() else null, ratio = if (gameConfig.getTurntable()) 1.5f else null, source = source)
        }
    }

    /**
     * 跳转h5
     * @param title 标题
     * @param link H5链接
     * @param radius 圆角半径
     * @param ratio 高度比例 （单独设置高度的情况）
     * @param halfScreen true-最大半屏 false-最大高屏
     */
    fun jumpH5(
        activity: FragmentActivity?, title: String, link: String,
        radius: Float? = null, ratio: Float? = null, halfScreen: Boolean = true, source: String? = null
    ) {
        if (activity == null || activity.isActivityDestroyed) {
            logError(TAG_ROOM, "jumpH5 fail: activity lifecycle invalid")
            return
        }
        // The dialog is tied to the current room's channelId and roomNumber, so nothing is shown
        // without room info or with a blank link.
        val roomInfo = RoomManager.roomInfo
        if (roomInfo == null) {
            logError(TAG_ROOM, "jumpH5 fail: roomInfo is null")
            return
        }
        if (link.isBlank()) {
            logError(TAG_ROOM, "jumpH5 fail: link is empty")
            return
        }
        logInfo(
            TAG_ROOM,
            "jumpH5 start: title=$title, link=$link, roomName=${roomInfo.channelId}, roomNumber=${roomInfo.roomNumber}"
        )
        val dialog = H5DialogFragment.create(title, link, halfScreen = halfScreen, radius = radius, ratio = ratio, source = source,
            roomName = roomInfo.channelId, roomNumber = roomInfo.roomNumber)
        // The dialog closes first, and handleH5DialogBackPressed then acts on the type and data it
        // reported.
        dialog.onBackFunction = { type, data ->
            dialog.dismissAllowingStateLoss()
            handleH5DialogBackPressed(activity, dialog, type, data)
        }
        dialog.show(activity.supportFragmentManager, H5DialogFragment::class.java.simpleName)
    }

    // 处理h5弹框背面事件
    private fun handleH5DialogBackPressed(activity: FragmentActivity?, dialog: H5DialogFragment, type: String?, data: Map<String, Any?>) {
        if (activity == null || activity.isActivityDestroyed) {
            logError(TAG_ROOM, "handleH5DialogBackPressed fail: activity lifecycle invalid")
            return
        }
        // Only the "recharge" and "result" types are acted on; any other type, including null,
        // ends with the dialog simply closed.
        if (type == "recharge") {
            // 官方渠道跳转网页充值
            if (ChannelHelper.getChannel(activity) == "official") {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(TestConfig.getPayUrl() + "?mateId=" + UserManager.userInfo?.accountId)))
            } else {
                dialog.dismissAllowingStateLoss()
                RechargeDialogFragment.newInstance(activity.supportFragmentManager)
            }
        } else if (type == "result") {
            // delayTime is in seconds, so 1.5 becomes a 1500 ms wait. The activity is checked
            // again after the wait because it can be destroyed while the coroutine sleeps.
            AppScope.launch {
                val delayTime: Double = data["delayTime"] as Double
                delay((delayTime * 1000).toLong())
                if (activity.isActivityCreated) {
                    ActiveDialogFragment.newInstance(activity.supportFragmentManager, ResourceUtils.getString(R.string.text_turn_result), data["result"].toString(), data["time"] as Double)
                }
            }
        }
    }

    /**
     * Log tag for every message in this helper.
     */
    private const val TAG_ROOM = "tag_room"
}
