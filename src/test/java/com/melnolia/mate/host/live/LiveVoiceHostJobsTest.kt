package com.melnolia.mate.host.live

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.melnolia.mate.awaitMain
import com.melnolia.mate.host.R
import com.melnolia.mate.signInUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import com.melnolia.mate.chat.R as ChatR
import com.melnolia.mate.live.R as LiveR

/** J29/J31: a live voice host uses the settings grid (notice, chat), invites another host to a PK, fills the wish list, sets the gift wall, shows the output stream. */
@RunWith(RobolectricTestRunner::class)
class LiveVoiceHostJobsTest {
    private var controller: ActivityController<LiveVoiceHostActivity>? = null

    @After
    fun tearDown() {
        controller?.close()
        BackendServer.stop()
    }

    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    private inline fun <reified F : Fragment> LiveVoiceHostActivity.shown(): F =
        awaitMain(tickMs = 20) { all(supportFragmentManager).firstOrNull { it is F && it.view != null } as F? }!!

    private fun firstRow(list: RecyclerView): View = awaitMain(tickMs = 20) { list.getChildAt(0) }!!

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The host starts a voice live (the radar and the PK bar's shine animate forever: the choreographer is paused). */
    private fun live(): LiveVoiceHostActivity {
        ShadowChoreographer.setPaused(true)
        signInUser { userType = 1; nickName = "Host" }
        val activity = Robolectric.buildActivity(LiveVoiceHostActivity::class.java).setup().also { controller = it }.get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pk_layout).visibility)
        activity.findViewById<EditText>(R.id.et_live_name).setText("Night talk")
        activity.findViewById<View>(R.id.fl_live_start).performClick()
        assertNotNull(awaitMain(tickMs = 20) { activity.findViewById<View>(R.id.bottom_live_panel).takeIf { it.visibility == View.VISIBLE } })
        return activity
    }

    @Test
    fun settingsGridEditsTheRoomNotice() {
        val activity = live()
        activity.findViewById<View>(R.id.srl_more).performClick()
        val grid = activity.shown<com.melnolia.mate.live.dialog.LiveSettingDialogFragment>().requireView().findViewById<RecyclerView>(LiveR.id.recycler)
        firstRow(grid)
        grid.getChildAt(2).performClick()
        val notice = activity.shown<com.melnolia.mate.host.live.dialog.RoomNoticeFragment>()
        notice.requireView().findViewById<EditText>(R.id.edText).setText("Welcome all")
        notice.requireView().findViewById<View>(R.id.iv_sure).performClick()
        awaitMain(tickMs = 20) { true.takeIf { !notice.isAdded } }
        assertEquals(false, notice.isAdded)
        assertEquals("Welcome all", BackendServer.store.rooms.values.single { it.title == "Night talk" }.notice)
    }

    @Test
    fun hostInvitesALiveHostToAPk() {
        val activity = live()
        activity.findViewById<View>(R.id.srl_pk).performClick()
        val list = activity.shown<com.melnolia.mate.host.live.dialog.PkListDialogFragment>().requireView().findViewById<RecyclerView>(R.id.rev_pk_list)
        val row = awaitMain(tickMs = 20) { list.getChildAt(0)?.takeIf { "Alice" in texts(it) } }!!
        row.findViewById<View>(R.id.srl_start).performClick()
        assertNotNull(awaitMain(tickMs = 20) { activity.findViewById<View>(R.id.sp_pk_tips).takeIf { it.visibility == View.VISIBLE } })
        val mine = BackendServer.store.rooms.values.single { it.title == "Night talk" }
        assertEquals(BackendServer.store.user("u11")!!.roomNumber.toString(), mine.pkWith)
    }

    @Test
    fun hostFillsAWishFromTheGiftPicker() {
        val activity = live()
        val floating = activity.findViewById<View>(R.id.wish_floating_view)
        val page = awaitMain(tickMs = 20) { floating.takeIf { it.visibility == View.VISIBLE }?.let { v -> (v as android.view.ViewGroup).findRecycler()?.getChildAt(0) } }!!
        page.performClick()
        val wishes = activity.shown<com.melnolia.mate.live.wish.fragment.WishListFragment>()
        firstRow(wishes.requireView().findViewById(LiveR.id.rcvWishList)).performClick()
        val picker = activity.shown<com.melnolia.mate.live.wish.fragment.SelectGiftFragment>()
        firstRow(picker.requireView().findViewById(LiveR.id.rcv_list)).performClick()
        picker.requireView().findViewById<View>(LiveR.id.tv_confirm).performClick()
        awaitMain(tickMs = 20) { true.takeIf { !picker.isAdded } }
        wishes.requireView().findViewById<View>(LiveR.id.bottomButton).performClick()
        val host = awaitMain(tickMs = 20) { BackendServer.store.users.values.firstOrNull { it.wishes.isNotEmpty() } }!!
        assertEquals(listOf(Triple(1, 1L, 1)), host.wishes.toList())
        assertTrue(awaitMain(tickMs = 20) { true.takeIf { "Rose" in texts(floating) } } == true)
    }

    @Test
    fun onlineListShowsTheViewerInTheRoom() {
        val activity = live()
        val viewer = BackendServer.store.newUser().apply { nickName = "Viewer" }
        BackendServer.store.rooms.values.single { it.title == "Night talk" }.members.add(viewer.userId)
        activity.findViewById<View>(R.id.rank_view).findViewById<View>(LiveR.id.tv_total_user).performClick()
        val list = activity.shown<com.melnolia.mate.live.dialog.OnlineFragment>().requireView().findViewById<RecyclerView>(LiveR.id.rev)
        val row = awaitMain(tickMs = 20) { list.getChildAt(0)?.findViewById<TextView>(LiveR.id.tvNickname)?.takeIf { it.text == "Viewer" } }
        assertNotNull(row)
        assertEquals(listOf("Viewer"), (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(LiveR.id.tvNickname)?.text?.toString() })
    }

    @Test
    fun settingsGridShowsTheLiveStateAndClosesThePublicChat() {
        val activity = live()
        activity.findViewById<View>(R.id.srl_more).performClick()
        val tools = activity.shown<com.melnolia.mate.live.dialog.LiveSettingDialogFragment>()
        val grid = tools.requireView().findViewById<RecyclerView>(LiveR.id.recycler)
        firstRow(grid)
        val labels = (0..1).map { grid.getChildAt(it).findViewById<TextView>(LiveR.id.tv).text.toString() }
        assertEquals(listOf(activity.getString(LiveR.string.text_mute_action), activity.getString(LiveR.string.text_disable_chat_action)), labels)
        grid.getChildAt(1).performClick()
        awaitMain(tickMs = 20) { tools.childFragmentManager.fragments.firstOrNull()?.view?.findViewById<View>(R.id.tv_confirm) }!!.performClick()
        val closed = activity.getString(LiveR.string.text_close_chat)
        assertNotNull(awaitMain(tickMs = 20) { true.takeIf { closed in texts(activity.findViewById(R.id.rcv_dan_mu)) } })
        activity.findViewById<EditText>(R.id.et_input).setText("hello")
        activity.findViewById<View>(R.id.tv_send).performClick()
        awaitMain(tickMs = 20) { ShadowToast.getTextOfLatestToast() }
        assertEquals(closed, ShadowToast.getTextOfLatestToast())
        assertEquals("hello", activity.findViewById<EditText>(R.id.et_input).text.toString())
    }

    @Test
    fun hostSetsTheGiftWallFromTheirOwnCard() {
        val activity = live()
        activity.findViewById<View>(R.id.rl_name).performClick()
        activity.shown<com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment>().requireView().findViewById<View>(LiveR.id.host_gift_tag).performClick()
        val wall = activity.shown<com.melnolia.mate.chat.gift.GiftWallFragment>().requireView()
        awaitMain(tickMs = 20) { wall.findViewById<TextView>(ChatR.id.tvName).text.takeIf { it.isNotEmpty() } }
        assertEquals(View.VISIBLE, wall.findViewById<View>(ChatR.id.ivGWSetting).visibility)
        wall.findViewById<View>(ChatR.id.ivGWSetting).performClick()
        val setting = activity.shown<com.melnolia.mate.live.wish.fragment.GiftWallSettingFragment>()
        val slots = setting.requireView().findViewById<RecyclerView>(LiveR.id.rv)
        awaitMain(tickMs = 20) { slots.takeIf { it.adapter?.itemCount == 8 }?.getChildAt(0) }!!.performClick()
        val picker = activity.shown<com.melnolia.mate.live.wish.fragment.SelectGiftFragment>()
        firstRow(picker.requireView().findViewById(LiveR.id.rcv_list)).performClick()
        picker.requireView().findViewById<View>(LiveR.id.iv_increase).performClick()
        picker.requireView().findViewById<View>(LiveR.id.tv_confirm).performClick()
        awaitMain(tickMs = 20) { true.takeIf { !picker.isAdded } }
        setting.requireView().findViewById<View>(LiveR.id.tvSave).performClick()
        awaitMain(tickMs = 20) { true.takeIf { !setting.isAdded } }
        val host = BackendServer.store.users.values.single { it.nickName == "Host" }
        assertEquals(false, setting.isAdded)
        assertEquals(mapOf(host.giftWallGifts.single() to 2), host.giftWallFinish.toMap())
    }

    @Test
    fun moreShowsTheOutputStreamBarOnConfirm() {
        val activity = live()
        activity.findViewById<View>(R.id.fl_more).performClick()
        val dialog = activity.shown<com.melnolia.mate.live.dialog.OutPutStreamingDialogFragment>()
        dialog.requireView().findViewById<View>(LiveR.id.tv).performClick()
        awaitMain(tickMs = 20) { true.takeIf { !dialog.isAdded } }
        assertEquals(false, dialog.isAdded)
        assertEquals(View.VISIBLE, activity.binding.inStreaming.root.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_more).visibility)
    }

    private fun android.view.ViewGroup.findRecycler(): RecyclerView? {
        if (this is RecyclerView) return this
        for (i in 0 until childCount) (getChildAt(i) as? android.view.ViewGroup)?.findRecycler()?.let { return it }
        return null
    }
}
