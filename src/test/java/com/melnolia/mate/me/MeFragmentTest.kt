/*
 * Opens MainActivity on the Me tab for a user created through signInUser and checks the tab
 * against the in-process backend. Each test shapes the backend user or store before the activity
 * is built. It then waits with awaitMain for views, popups or started intents, since loading and
 * navigation settle asynchronously. The go-live button shows a popup whose rows launch the video
 * host, voice host, channel join or room preparation screens. The remaining entries are checked by
 * the intent each one starts.
 */
package com.melnolia.mate.me

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.account.AppViewModel
import app.account.UserManager
import backend.BackendServer
import backend.Seed
import backend.VoiceRoom
import com.melnolia.channel.room.JoinRoomActivity
import com.melnolia.mate.awaitMain
import com.melnolia.mate.chat.PrivateChatActivity
import com.melnolia.mate.client.live.FollowListActivity
import com.melnolia.mate.home.ui.AnchorCenterActivity
import com.melnolia.mate.host.live.LiveHostActivity
import com.melnolia.mate.host.live.LiveVoiceHostActivity
import com.melnolia.mate.live.noble.activity.NobleDetailActivity
import com.melnolia.mate.me.ui.BlackListActivity
import com.melnolia.mate.me.ui.EditUserInfoActivity
import com.melnolia.mate.me.ui.RechargeListActivity
import com.melnolia.mate.me.ui.SettingActivity
import com.melnolia.mate.recharge.RechargeActivity
import com.melnolia.mate.signInUser
import com.melnolia.mate.tap
import com.melnolia.channel.prepare.PrepareRoomActivity
import com.melnolia.mate.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The Me tab shows the signed-in user's card (noble title too) and balance; a host switches its line status to busy and goes live; its entries open their screens. */
@RunWith(RobolectricTestRunner::class)
class MeFragmentTest {

    @Test
    fun meTabShowsTheUserAndBalanceAndSetsTheHostBusy() {
        val me = signInUser { newUser = false; nickName = "Mia"; balance = 88.5; userType = 1 /* the store's host */; lineStatus = Seed.LINE_IDLE; nobleLevel = "Knight" }
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra(MainActivity.EXTRA_TAB, "Me")).setup().get()

        // Only the name is awaited. The balance, ID and noble title are read right after without
        // waiting, so they are expected to be bound in the same pass.
        awaitMain { main.findViewById<TextView>(R.id.tv_username)?.takeIf { it.text.toString() == "Mia" } }
        assertEquals("88.5", main.findViewById<TextView>(R.id.balance).text.toString())
        // The ID line is the store's accountId with an "ID:" prefix.
        assertEquals("ID:${me.accountId}", main.findViewById<TextView>(R.id.tv_id).text.toString())
        assertEquals("Knight", main.findViewById<TextView>(R.id.tv_noble_title).text.toString())

        // The state row opens a popup window. Its busy row is tapped only once it has a measured
        // width, because the popup's content is laid out after it is shown.
        tap(main.findViewById<View>(R.id.spll_state))
        tap(awaitMain { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.ll_busy).takeIf { it.width > 0 } }!!)

        // The backend user's lineStatus is polled until it reads busy, which proves the change
        // reached the server before the label is checked.
        assertEquals(Seed.LINE_BUSY, awaitMain { me.lineStatus.takeIf { it == Seed.LINE_BUSY } })
        assertEquals(main.getString(R.string.user_status_busy), main.findViewById<TextView>(R.id.tv_state).text.toString())
    }

    @Test
    fun goLiveOffersAHostVideoAndVoiceLiveAndOpensTheChosenHostRoom() {
        signInUser { newUser = false; userType = 1 }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra(MainActivity.EXTRA_TAB, "Me")).setup().get()
        val open = awaitMain { main.findViewById<View>(R.id.sllOpen) }!!
        // Waits past the open button's debounce, opens the popup, and waits until the given row is
        // shown in a showing popup. It then taps that row and returns whatever awaitMain yields
        // for the next started activity.
        fun goLive(row: Int): Intent? {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // past the button's tap debounce
            tap(open)
            val popup = awaitMain { shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.findViewById<View>(row)?.takeIf { it.isShown } }!!
            tap(popup)
            return awaitMain { shadowOf(app).nextStartedActivity }
        }

        assertEquals(LiveHostActivity::class.java.name, goLive(com.melnolia.mate.live.R.id.ll_video)?.component?.className)
        // The second call reuses the same button, which is why every call begins by idling 600 ms.
        val voice = goLive(com.melnolia.mate.live.R.id.ll_voice)
        // Class name and page_source are compared as one pair, so a failure message shows both.
        assertEquals(LiveVoiceHostActivity::class.java.name to "me", voice?.component?.className to voice?.getStringExtra("page_source"))
    }

    @Test
    fun anOwnedChannelRoomIsOfferedWhenGoingLiveAndEntered() {
        val me = signInUser { newUser = false; userType = 1 }
        // A voice room owned by this user is stored before the activity loads, so the popup's
        // channel row has a room to name and join.
        BackendServer.store.voiceRooms["8001"] = VoiceRoom("8001", me.userId, "Mia's den")
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra(MainActivity.EXTRA_TAB, "Me")).setup().get()

        tap(awaitMain { main.findViewById<View>(R.id.sllOpen) }!!)
        // Waiting until the channel row is shown, not just until the popup exists, keeps the tap
        // from landing on a hidden row.
        val popup = awaitMain { shadowOf(app).latestPopupWindow?.contentView?.takeIf { it.findViewById<View>(com.melnolia.mate.live.R.id.ll_channel)?.isShown == true } }!!
        assertEquals("Mia's den", popup.findViewById<TextView>(com.melnolia.mate.live.R.id.tv_channel_name).text.toString())
        tap(popup.findViewById<View>(com.melnolia.mate.live.R.id.ll_channel))

        // Other started intents are skipped until one targets JoinRoomActivity, whose channelId
        // must be the stored room's id.
        val join = awaitMain { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == JoinRoomActivity::class.java.name } }
        assertEquals("8001", join?.getStringExtra("channelId"))
    }

    @Test
    fun entriesOpenTheirScreens() {
        signInUser { newUser = false; userType = 1 }
        val app = RuntimeEnvironment.getApplication()
        // Config and a refreshed user are loaded and awaited until isHostUser is true, so the tab
        // is built with host status already in place.
        AppViewModel.fetchConfig() // as sign-in does
        awaitMain { AppViewModel.config }
        UserManager.refreshUserInfo()
        awaitMain { UserManager.isHostUser().takeIf { it } }
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra(MainActivity.EXTRA_TAB, "Me")).setup().get()
        awaitMain { main.findViewById<View>(R.id.ll_setting) }
        // Drains every intent started during setup, so each open() below sees only the one its own
        // tap starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // Taps the view and returns the next started intent; the !! fails the test when no screen
        // opens.
        fun open(id: Int): Intent {
            tap(main.findViewById<View>(id))
            return awaitMain { shadowOf(app).nextStartedActivity }!!
        }
        // mapOf keeps insertion order, so rows are tapped in the listed order and the first wrong
        // screen stops the loop.
        val screens = mapOf(R.id.ll_setting to SettingActivity::class.java, R.id.ll_black to BlackListActivity::class.java,
            R.id.iv_edit to EditUserInfoActivity::class.java, R.id.spll_detail to RechargeListActivity::class.java,
            R.id.spll_recharge to RechargeActivity::class.java, R.id.srl_noble_layout to NobleDetailActivity::class.java,
            R.id.anchor_center to AnchorCenterActivity::class.java)
        assertTrue(main.findViewById<View>(R.id.srl_noble_layout).isShown)
        screens.forEach { (id, screen) -> assertEquals(screen.name, open(id).component?.className) }

        val follows = listOf(R.id.ll_follow, R.id.ll_fans).map { open(it) }
        // followType is read with a default of -1, so an absent extra cannot pass as 0. The follow
        // row must send 0 and the fans row 1.
        assertEquals(listOf(FollowListActivity::class.java.name to 0, FollowListActivity::class.java.name to 1), follows.map { it.component?.className to it.getIntExtra("followType", -1) })
        val service = open(R.id.customer_service)
        // Customer service opens a private chat whose target_uid is the seeded service user.
        assertEquals(PrivateChatActivity::class.java.name to Seed.SERVICE_USER_ID, service.component?.className to service.getStringExtra("target_uid"))

        // Copy puts the bare id on the clipboard, so prefixing the clip with "ID:" must reproduce
        // the ID line.
        tap(main.findViewById<View>(R.id.im_copy))
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text.toString()
        assertEquals(main.findViewById<TextView>(R.id.tv_id).text.toString(), "ID:$clip")
    }

    @Test
    fun aUserWithNoVoiceRoomIsOfferedOneToPrepare() {
        // Unlike the tests above, no userType is set and no voice room is stored, so the channel
        // row leads to room preparation instead of a join.
        signInUser { newUser = false }
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra(MainActivity.EXTRA_TAB, "Me")).setup().get()

        tap(awaitMain { main.findViewById<View>(R.id.sllOpen) }!!)
        val popup = awaitMain { shadowOf(app).latestPopupWindow?.contentView?.takeIf { it.findViewById<View>(com.melnolia.mate.live.R.id.ll_channel)?.isShown == true } }!!
        tap(popup.findViewById(com.melnolia.mate.live.R.id.ll_channel))

        assertEquals(PrepareRoomActivity::class.java.name, awaitMain { shadowOf(app).nextStartedActivity }?.component?.className)
    }
}
