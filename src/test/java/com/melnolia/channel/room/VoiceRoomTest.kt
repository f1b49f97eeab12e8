/*
 * Exercises voice rooms end to end against BackendServer's store. Each test seeds a VoiceRoom with
 * an owner, members, seats, admins or hearts, signs in, enters through JoinRoomActivity, and then
 * taps the room screen's seats, menus and dialogs. Activities built by enter are kept in screens
 * so that leave() can destroy them; leave() also dismisses floating windows, clears RoomManager
 * and logs RTM out, because that state would otherwise persist into the next test. Views are found
 * by id or by visible text and awaited with awaitMain until they are shown and measured.
 * Assertions read the stored room back to confirm the server applied each operation.
 */
package com.melnolia.channel.room

import com.melnolia.mate.tap
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.account.UserManager
import app.callback.OperationCallback
import app.fwindow.FloatWindow
import app.rtm.RtmManager
import auth.login.LoginHelper
import backend.BackendServer
import backend.VoiceRoom
import app.common.ResourceUtils
import app.user.RoomOperate
import com.melnolia.channel.dialog.RoomInviteToSeatDialogFragment
import com.melnolia.channel.dialog.RoomMenusDialogFragment
import com.melnolia.channel.dialog.RoomBlacklistDialogFragment
import com.melnolia.channel.dialog.RoomManagerListDialogFragment
import com.melnolia.channel.dialog.SeatMenusDialogFragment
import com.melnolia.channel.dialog.RoomInfoEditDialogFragment
import com.melnolia.channel.dialog.RoomUserInfoDialogFragment
import com.melnolia.channel.R
import com.melnolia.channel.api.data.UserRoomInfo
import com.melnolia.channel.model.data.RoomCategory
import com.melnolia.channel.prepare.PrepareRoomActivity
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import java.time.Duration
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import room.RoomManager

/** Create a voice room from the prepare page and enter it; join another's room, or be refused. */
@RunWith(RobolectricTestRunner::class)
class VoiceRoomTest {

    /**
     * A getter, so every use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Every signed-in user is named Mia, which the rank and manager list assertions look for.
     * completeLogin also logs RTM in, and its outcome is ignored.
     */
    private fun signIn(): backend.User = signInUser { nickName = "Mia"; newUser = false }.also {
        LoginHelper.completeLogin(UserManager.userInfo!!, object : OperationCallback {
            override fun onSuccess() {}
            override fun onFail(code: Int, message: String) {}
        })
    }

    /**
     * Reads the activity's own started intents, or the application's when from is null.
     * nextStartedActivity removes the intent it returns, so an intent for another class is
     * consumed and this returns null.
     */
    private fun started(from: Activity?, cls: Class<*>): Intent? =
        (from?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(app).nextStartedActivity)?.takeIf { it.component?.className == cls.name }

    /**
     * Collects the text of every TextView leaf, depth first. Other leaves add nothing, and a
     * ViewGroup adds only its children's texts.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /**
     * Every controller built through enter, so that leave() can pause, stop and destroy each one.
     */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /** Enters [room] the way a member does: the join page, then the room screen it opens. */
    private fun enter(room: VoiceRoom): RoomActivity {
        // The join page is launched through its own helper, and the intent it started is picked up
        // from the application below.
        JoinRoomActivity.launch(room.channelId)
        val join = Robolectric.buildActivity(JoinRoomActivity::class.java, started(null, JoinRoomActivity::class.java)).also { screens += it }.setup().get()
        // Polls every 20 ms until the join page starts RoomActivity; the !! fails the test if it
        // never does.
        val toRoom = awaitMain(tickMs = 20) { started(join, RoomActivity::class.java) }!!
        val screen = Robolectric.buildActivity(RoomActivity::class.java, toRoom).also { screens += it }.setup().get()
        // The result is discarded, so enter returns the screen even if RoomManager.operates is
        // still empty when awaitMain stops waiting.
        awaitMain(tickMs = 20) { RoomManager.operates.takeIf { it.isNotEmpty() } }
        return screen
    }

    /**
     * Always channel 8001, placed in the store under that id. The owner is a member and sits on
     * seat 0; listeners become members but take no seat.
     */
    private fun ownRoom(owner: backend.User, vararg listeners: backend.User): VoiceRoom =
        VoiceRoom("8001", owner.userId, "Owner's den").also { room ->
            BackendServer.store.voiceRooms[room.channelId] = room
            room.members.add(owner.userId)
            room.seats[0]!!.userId = owner.userId
            listeners.forEach { room.members.add(it.userId) }
        }

    /** The owner enters their room [named], where three givers gave 100, 200 and 300 hearts. */
    private fun enterRoomOfThreeGivers(named: String = "Owner's den"): RoomActivity {
        val owner = signIn()
        val givers = (1..3).map { BackendServer.store.newUser() }
        // Givers get hearts 100 times their position plus one: index 0 gives 100, index 1 gives
        // 200 and index 2 gives 300.
        return enter(ownRoom(owner, *givers.toTypedArray()).apply { name = named; givers.forEachIndexed { i, u -> heart[u.userId] = 100L * (i + 1) } })
    }

    private fun adminWithLeoOnSeat(seat: Int): Triple<backend.User, VoiceRoom, RoomActivity> {
        val leo = BackendServer.store.newUser().apply { nickName = "Leo" }
        val me = signIn()
        // The owner is a fresh store user. The signed-in user is an admin but not the owner, and
        // Leo sits on the requested seat.
        val room = ownRoom(BackendServer.store.newUser(), leo, me).apply { admins.add(me.userId); seats[seat]!!.userId = leo.userId }
        return Triple(leo, room, enter(room))
    }

    private fun dialog(screen: FragmentActivity, cls: Class<*>): View? = dialog(screen, cls.name)

    /**
     * The view of the fragment with this tag, or null while no such fragment is added. The class
     * overload uses the class name as the tag.
     */
    private fun dialog(screen: FragmentActivity, tag: String): View? = screen.supportFragmentManager.findFragmentByTag(tag)?.view

    /** The view [id] of [screen] once it is shown and laid out (a view just made visible gets its size on the next frame). */
    private fun laidOut(screen: Activity, id: Int): View =
        awaitMain(tickMs = 20) { screen.findViewById<View>(id).takeIf { it.isShown && it.width > 0 } } ?: screen.findViewById(id)

    /** Clicks the clickable view that holds the text [text] under [root]. */
    private fun click(root: View?, text: String) {
        // Depth-first search for the first leaf TextView whose text equals text exactly.
        fun find(v: View): View? = if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) } else v.takeIf { (it as? TextView)?.text?.toString() == text }
        // When the text is missing, this fails and lists every text found under root; for a null
        // root the list prints as null.
        var v: View? = root?.let { find(it) } ?: throw AssertionError("no '$text' in ${root?.let { texts(it) }}")
        // Climbs to the nearest ancestor with a click listener, because the label is often inside
        // a clickable row.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        // The !! fails when no view from the label up to the root has a click listener.
        tap(laidOut(v!!))
    }

    /** The view [id] of the floating ball a minimised room leaves on the screen. */
    private fun ball(id: Int): View {
        // Reaches the framework's WindowManagerGlobal through reflection to list every window's
        // root view, since the ball is searched for outside the activity's own views.
        val global = Class.forName("android.view.WindowManagerGlobal").let { it.getMethod("getInstance").invoke(null) }
        val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        // Returns the first view with the id in any window's tree, polling every 20 ms; the !!
        // fails if no window ever has it.
        return awaitMain(tickMs = 20) { windows.filterIsInstance<View>().firstNotNullOfOrNull { it.findViewById<View>(id) } }!!
    }

    @After
    fun leave() {
        // Activities go through pause, stop and destroy in lifecycle order, so each screen runs
        // its own leaving code.
        screens.forEach { it.pause().stop().destroy() }
        // A room paused with the overlay allowed leaves its ball (FloatBallManager.shown) for the next test.
        FloatWindow.dismissAll(false)
        // RoomManager's current channel and room state would otherwise carry into the next test.
        RoomManager.clearRoomState()
        RtmManager.logout()
    }

    @Test
    fun ownerCreatesARoomFromThePreparePageAndEntersIt() {
        val owner = signIn()
        val categories = listOf(RoomCategory("Chat", "chat"), RoomCategory("Music", "music"))
        val me = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Opens the prepare page with two categories and a starting name; the test then types its
        // own name.
        PrepareRoomActivity.start(me, categories, UserRoomInfo(channelId = "", channelName = "Night talk", category = categories[0], operateStatus = 2), "me")
        val prepare = Robolectric.buildActivity(PrepareRoomActivity::class.java, started(me, PrepareRoomActivity::class.java)).setup().get()

        prepare.findViewById<EditText>(R.id.et_room_name).setText("Friday chat")
        // Taps the second tag in the category row, once it is laid out.
        tap(laidOut(prepare.findViewById<ViewGroup>(R.id.fl_tags).getChildAt(1)))
        tap(laidOut(prepare.findViewById<View>(R.id.tv_start)))

        val toRoom = awaitMain(tickMs = 20) { started(prepare, RoomActivity::class.java) }
        // The latest toast is the failure message, so a server refusal shows in the assertion.
        assertNotNull(ShadowToast.getTextOfLatestToast(), toRoom)
        // single() requires that exactly one room exists for this owner.
        val room = BackendServer.store.voiceRooms.values.single { it.ownerId == owner.userId }
        assertEquals("Friday chat", room.name)
        assertEquals(owner.userId, room.seats[0]!!.userId)
        // Creating the room also makes it RoomManager's current channel.
        assertEquals(room.channelId, RoomManager.getCurrentChannelId())

        val screen = Robolectric.buildActivity(RoomActivity::class.java, toRoom).setup().get()
        // Runs pending main-looper work so that the room name is bound before the texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(screen.window.decorView).toString(), "Friday chat" in texts(screen.window.decorView))
    }

    @Test
    fun listenerJoinsAnotherUsersRoom() {
        val owner = BackendServer.store.newUser()
        val room = VoiceRoom("7001", owner.userId, "Open mic").also { BackendServer.store.voiceRooms[it.channelId] = it }
        room.members.add(owner.userId)
        room.seats[0]!!.userId = owner.userId
        val me = signIn()

        JoinRoomActivity.launch(room.channelId)
        val join = Robolectric.buildActivity(JoinRoomActivity::class.java, started(null, JoinRoomActivity::class.java)).setup().get()

        val toRoom = awaitMain(tickMs = 20) { started(join, RoomActivity::class.java) }
        assertNotNull(ShadowToast.getTextOfLatestToast(), toRoom)
        // The server recorded the join, and the join page finished after handing over to the room.
        assertTrue(me.userId in room.members)
        assertEquals("7001", RoomManager.getCurrentChannelId())
        assertTrue(join.isFinishing)
    }

    @Test
    fun aBlockedUserIsRefusedWithTheServersMessage() {
        val owner = BackendServer.store.newUser()
        val room = VoiceRoom("7002", owner.userId, "Closed club").also { BackendServer.store.voiceRooms[it.channelId] = it }
        val me = signIn()
        room.blacklist.add(me.userId)

        JoinRoomActivity.launch(room.channelId)
        val join = Robolectric.buildActivity(JoinRoomActivity::class.java, started(null, JoinRoomActivity::class.java)).setup().get()

        // The toast must carry the server's refusal text verbatim.
        assertEquals("you are blocked in this room", awaitMain(tickMs = 20) { ShadowToast.getTextOfLatestToast() })
        assertTrue(join.isFinishing)
        assertFalse(me.userId in room.members)
        // A refused join sets no current channel and adds no membership.
        assertNull(RoomManager.getCurrentChannelId())
    }

    /** Real text widths (native graphics), as a device measures the room's name, the chip's word and the rank avatars beside them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun noticeChipShowsItsWholeWordBesideALongRoomName() {
        // NATIVE graphics mode gives real text measurement, so the line count and widths below
        // match a device.
        val screen = enterRoomOfThreeGivers("Open mic night club")
        // The room's three givers show in its ranks.
        assertNotNull(awaitMain(tickMs = 20) { screen.findViewById<View>(R.id.fl_user_rank3).takeIf { it.isShown && it.width > 0 } })

        // Once the room's name is laid out, the chip's word stands whole on one line, clear of the rank avatars.
        val info = laidOut(screen, R.id.room_info_view)
        val title = info.findViewById<TextView>(R.id.tv_title)
        val chip = info.findViewById<ViewGroup>(R.id.fl_notice)
        val notice = chip.getChildAt(0) as TextView
        // The result is null, so polling continues, until the title shows the new name and neither
        // view is waiting for layout. Then it is true only if the notice fits on one line and is
        // at least as wide as its measured text.
        val whole = awaitMain(tickMs = 20) {
            (notice.lineCount == 1 && notice.width >= notice.paint.measureText(notice.text.toString())).takeIf { title.text.toString() == "Open mic night club" && !title.isLayoutRequested && !notice.isLayoutRequested }
        }
        assertEquals(true, whole)
        val ranks = android.graphics.Rect().also { screen.findViewById<View>(R.id.room_user_rank_view).getGlobalVisibleRect(it) }
        // Rect.intersect returns false when the rects do not overlap, so the chip must be clear of
        // the rank view.
        assertFalse(android.graphics.Rect().also { chip.getGlobalVisibleRect(it) }.intersect(ranks))
    }

    /** On a narrow screen the owner's Revenue and Charm chips, the Notice chip and the rank avatars each stand whole, and a finger on the top giver reaches the ranks. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp")
    fun ownersChipsAndRankAvatarsStandApartOnANarrowScreen() {
        val screen = enterRoomOfThreeGivers()
        val ids = listOf(R.id.fl_notice, R.id.fl_user_rank1, R.id.fl_user_rank2, R.id.fl_user_rank3, R.id.room_revenue_view, R.id.room_day_rank_view)
        // Waits until all six views are shown, have a width and are not waiting for another layout
        // pass.
        val views = awaitMain(tickMs = 20) { ids.map { screen.findViewById<View>(it) }.takeIf { vs -> vs.all { it.isShown && it.width > 0 && !it.isLayoutRequested } } }!!

        val root = screen.window.decorView
        // Rects in window coordinates. Each must lie inside the decor view, and drop(i + 1)
        // compares each pair once: 15 pairs for six views.
        val rects = views.map { v -> IntArray(2).also(v::getLocationInWindow).let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        rects.forEachIndexed { i, r ->
            assertTrue("$r", android.graphics.Rect(0, 0, root.width, root.height).contains(r))
            rects.drop(i + 1).forEach { assertFalse("$r $it", android.graphics.Rect.intersects(r, it)) }
        }
        val now = android.os.SystemClock.uptimeMillis()
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach {
            // ACTION_DOWN is 0 and ACTION_UP is 1, so the events are timed now and now plus 50 ms
            // at the centre of rects[1], the first rank avatar.
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50L * it, it, rects[1].exactCenterX(), rects[1].exactCenterY(), 0))
        }
        // Touching the top giver opens that user's info card.
        assertNotNull(awaitMain(tickMs = 20) { dialog(screen, RoomUserInfoDialogFragment::class.java) })
    }

    @Test
    fun ownerMovesToAnEmptySeatAndLeavesIt() {
        val owner = signIn()
        val room = ownRoom(owner)
        val screen = enter(room)

        // Seat 3 is empty in this room, so its menu offers to change seat.
        tap(laidOut(screen, R.id.seat_3))
        awaitMain(tickMs = 20) { dialog(screen, SeatMenusDialogFragment::class.java) }
        click(dialog(screen, SeatMenusDialogFragment::class.java), RoomOperate.ChangeSeat.text)
        // RoomManager and the stored room must both place the owner on seat 3.
        assertEquals(3, awaitMain(tickMs = 20) { RoomManager.findSeatByUserId(owner.userId)?.seatIndex?.takeIf { it == 3 } })
        assertEquals(owner.userId, room.seats[3]!!.userId)

        // Advances the main looper clock by a second, so that delayed work from the move runs
        // before the seat is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(laidOut(screen, R.id.seat_3))
        // Now that the owner sits on seat 3, the same seat's menu must offer LeaveSeat.
        awaitMain(tickMs = 20) { dialog(screen, SeatMenusDialogFragment::class.java)?.takeIf { RoomOperate.LeaveSeat.text in texts(it) } }
        click(dialog(screen, SeatMenusDialogFragment::class.java), RoomOperate.LeaveSeat.text)
        // true.takeIf keeps polling until the owner has no seat in RoomManager.
        assertNotNull(awaitMain(tickMs = 20) { true.takeIf { RoomManager.findSeatByUserId(owner.userId) == null } })
        assertNull(room.seats[3]!!.userId)
    }

    @Test
    fun ownerInvitesAListenerOntoASeatAndLocksAnother() {
        val listener = BackendServer.store.newUser().apply { nickName = "Leo" }
        val owner = signIn()
        val room = ownRoom(owner, listener)
        val screen = enter(room)

        tap(laidOut(screen, R.id.seat_2))
        // Hold on seat opens the invite list, where Leo is chosen once his name appears.
        click(awaitMain(tickMs = 20) { dialog(screen, SeatMenusDialogFragment::class.java) }, RoomOperate.HoldOnSeat.text)
        click(awaitMain(tickMs = 20) { dialog(screen, RoomInviteToSeatDialogFragment::class.java)?.takeIf { "Leo" in texts(it) } }, "Leo")
        assertEquals(listener.userId, awaitMain(tickMs = 20) { room.seats[2]!!.userId })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(laidOut(screen, R.id.seat_5))
        click(awaitMain(tickMs = 20) { dialog(screen, SeatMenusDialogFragment::class.java)?.takeIf { RoomOperate.LockSeat.text in texts(it) } }, RoomOperate.LockSeat.text)
        // Seat 5 must be marked locked in the stored room.
        assertEquals(true, awaitMain(tickMs = 20) { room.seats[5]!!.locked.takeIf { it } })
    }

    @Test
    fun anchorLeavesTheRoomFromItsMenu() {
        val owner = BackendServer.store.newUser()
        val me = signIn().apply { userType = 1 }
        val room = ownRoom(owner, me)
        val screen = enter(room)
        // Waits until RoomManager reports the RTC channel joined, before leaving.
        assertEquals(true, awaitMain(tickMs = 20) { RoomManager.isRtcJoined.takeIf { it } })

        tap(laidOut(screen, R.id.sfl_more))
        click(awaitMain(tickMs = 20) { dialog(screen, RoomMenusDialogFragment::class.java) }, RoomOperate.LeaveRoom.text)
        // The confirmation dialog is found by its tag and confirmed through its button labelled
        // with R.string.quit.
        click(awaitMain(tickMs = 20) { dialog(screen, "SystemDialogFragment") }, ResourceUtils.getString4(R.string.quit))

        assertNotNull(awaitMain(tickMs = 20) { true.takeIf { me.userId !in room.members } })
        assertNull(RoomManager.getCurrentChannelId())
        assertFalse(RoomManager.isRtcJoined)
        // The ?: false turns an awaitMain timeout into a failed assertion.
        assertTrue(awaitMain(tickMs = 20) { screen.isFinishing.takeIf { it } } ?: false)
    }

    @Test
    fun listenerMentionsTheOwnerInTheRoomChat() {
        val owner = BackendServer.store.newUser().apply { nickName = "Olga" }
        val me = signIn()
        val room = ownRoom(owner, me)
        val screen = enter(room)

        tap(laidOut(screen, R.id.seat))
        // The user card's @ button inserts Olga's name into the chat input, which the next lines
        // wait for.
        tap(laidOut(awaitMain(tickMs = 20) { dialog(screen, RoomUserInfoDialogFragment::class.java) }!!.findViewById<View>(R.id.tv_at)))
        val input = screen.findViewById<EditText>(R.id.et_input)
        awaitMain(tickMs = 20) { input.text.toString().takeIf { "Olga" in it } }
        input.append("see you")
        tap(laidOut(screen, R.id.tv_send))

        val sent = awaitMain(tickMs = 20) { room.messages.singleOrNull() }!!
        assertEquals(me.userId, sent["userId"])
        // The stored message must be @Olga, then whitespace, then see you.
        assertTrue(sent["message"].toString(), sent["message"].toString().matches(Regex("@Olga\\s+see you")))
        assertNotNull(awaitMain(tickMs = 20) { texts(screen.findViewById(R.id.room_chat_view)).firstOrNull { "see you" in it } })
    }

    @Test
    fun adminRenamesTheRoomFromTheRoomMenu() {
        val owner = BackendServer.store.newUser()
        val me = signIn()
        val room = ownRoom(owner, me).apply { admins.add(me.userId) }
        val screen = enter(room)

        // The menu button inside room_more_view is tapped only once it is shown and measured.
        tap(laidOut(awaitMain(tickMs = 20) { screen.findViewById<View>(R.id.room_more_view).findViewById<View>(R.id.iv_more).takeIf { it.isShown && it.width > 0 } }!!))
        click(awaitMain(tickMs = 20) { dialog(screen, RoomMenusDialogFragment::class.java) }, RoomOperate.EditRoomName.text)
        val edit = awaitMain(tickMs = 20) { dialog(screen, RoomInfoEditDialogFragment::class.java) }!!
        edit.findViewById<EditText>(R.id.et_content).setText("Jazz club")
        tap(laidOut(edit.findViewById<View>(R.id.btn_complete)))

        // The stored room name must change, and the new name must then show in the room's info
        // view.
        assertEquals("Jazz club", awaitMain(tickMs = 20) { room.name.takeIf { it == "Jazz club" } })
        assertNotNull(awaitMain(tickMs = 20) { texts(screen.findViewById(R.id.room_info_view)).firstOrNull { it == "Jazz club" } })
    }

    @Test
    fun listenerMinimisesTheRoomAndComesBackThroughTheFloatingBall() {
        val owner = BackendServer.store.newUser()
        val me = signIn()
        val room = ownRoom(owner, me)
        val screen = enter(room)
        // Overlay permission is granted, so pressing back can leave the floating ball on screen.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true)
        // The room keeps a foreground notification that leads back to it.
        val service = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == RoomForegroundService::class.java.name }
        val notice = Robolectric.buildService(RoomForegroundService::class.java, service).create().startCommand(0, 1).get()
        // The room's notification is titled with the room's name.
        assertEquals("Owner's den", shadowOf(notice).lastForegroundNotification.extras.getString(android.app.Notification.EXTRA_TITLE))

        screen.onBackPressedDispatcher.onBackPressed()

        assertTrue(screen.isFinishing)
        // After back the room is still current and the user is still a member, and
        // RoomForegroundService was not stopped.
        assertEquals(room.channelId, RoomManager.getCurrentChannelId())
        assertTrue(me.userId in room.members)
        assertNull(generateSequence { shadowOf(app).nextStoppedService }.firstOrNull { it.component?.className == RoomForegroundService::class.java.name })
        // Tapping the ball's cover brings back RoomActivity, which is rebuilt and must show the
        // room's name.
        tap(laidOut(ball(com.melnolia.mate.live.R.id.ivCover)))

        val back = awaitMain(tickMs = 20) { started(null, RoomActivity::class.java) }!!
        val again = Robolectric.buildActivity(RoomActivity::class.java, back).also { screens += it }.setup().get()
        assertNotNull(awaitMain(tickMs = 20) { texts(again.window.decorView).firstOrNull { it == "Owner's den" } })
    }

    @Test
    fun listenerSeesTheRoomRanksAndTheOnlineList() {
        val owner = BackendServer.store.newUser().apply { nickName = "Olga" }
        val fan = BackendServer.store.newUser().apply { nickName = "Finn" }
        val me = signIn()
        val room = ownRoom(owner, fan, me).apply { heart[owner.userId] = 300L }
        val screen = enter(room)

        // Three members are online: the owner, Finn and the signed-in user.
        assertEquals("3", awaitMain(tickMs = 20) { screen.findViewById<TextView>(R.id.tv_total_user).text.toString().takeIf { it == "3" } })
        tap(laidOut(screen, R.id.tv_total_user))

        val list = awaitMain(tickMs = 20) { dialog(screen, com.melnolia.channel.dialog.rank.RoomRankDialogFragment::class.java)?.takeIf { "Finn" in texts(it) } }
        assertNotNull(list)
        // The list names every member, Mia being the signed-in user.
        assertTrue(texts(list!!).containsAll(listOf("Olga", "Mia")))
    }

    @Test
    fun listenerSendsAGiftToTheOwnerFromTheUserCard() {
        val owner = BackendServer.store.newUser().apply { nickName = "Olga" }
        // A starting balance of 5000; a successful gift must lower it.
        val me = signIn().apply { balance = 5000.0 }
        val room = ownRoom(owner, me)
        val screen = enter(room)

        tap(laidOut(screen, R.id.seat))
        tap(laidOut(awaitMain(tickMs = 20) { dialog(screen, RoomUserInfoDialogFragment::class.java) }!!.findViewById<View>(R.id.tv_give_gift)))
        val gifts = awaitMain(tickMs = 20) { dialog(screen, com.melnolia.channel.dialog.gift.RoomGiftDialogFragment::class.java) }!!
        // Waits until the gift list has items, so that the send button has a gift to send.
        awaitMain(tickMs = 20) { gifts.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv_list)?.adapter?.itemCount?.takeIf { it > 0 } }
        tap(laidOut(gifts.findViewById<View>(R.id.btn_send_gift)))

        // A heart entry for the owner appears once the gift lands; the latest toast is the
        // assertion message if it never does.
        assertNotNull(ShadowToast.getTextOfLatestToast(), awaitMain(tickMs = 20) { room.heart[owner.userId] })
        assertTrue(me.balance < 5000.0)
    }

    @Test
    fun ownerEndsTheRoomFromTheFloatingBall() {
        val owner = signIn()
        val room = ownRoom(owner, BackendServer.store.newUser())
        val screen = enter(room)
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true)
        // Back leaves the floating ball, and the owner's leaving through it ends the room.
        screen.onBackPressedDispatcher.onBackPressed()
        tap(laidOut(ball(com.melnolia.mate.live.R.id.ivExit)))

        // When the owner leaves through the ball, the room is removed from the store and
        // RoomManager has no current channel.
        assertNotNull(awaitMain(tickMs = 20) { true.takeIf { room.channelId !in BackendServer.store.voiceRooms } })
        assertNull(RoomManager.getCurrentChannelId())
    }

    @Test
    fun ownerClosesTheRoomFromTheRoomMenu() {
        val owner = signIn()
        val room = ownRoom(owner, BackendServer.store.newUser())
        val screen = enter(room)

        tap(laidOut(awaitMain(tickMs = 20) { screen.findViewById<View>(R.id.room_more_view).findViewById<View>(R.id.iv_more).takeIf { it.isShown && it.width > 0 } }!!))
        click(awaitMain(tickMs = 20) { dialog(screen, RoomMenusDialogFragment::class.java) }, RoomOperate.CloseRoom.text)
        click(awaitMain(tickMs = 20) { dialog(screen, "SystemDialogFragment") }, ResourceUtils.getString4(R.string.text_finish_live_confirm))

        assertNotNull(awaitMain(tickMs = 20) { true.takeIf { room.channelId !in BackendServer.store.voiceRooms } })
        assertNull(RoomManager.getCurrentChannelId())
        assertTrue(awaitMain(tickMs = 20) { screen.isFinishing.takeIf { it } } ?: false)
    }

    @Test
    fun adminBlocksASeatedListenerAndUnblocksThemFromTheBlacklist() {
        val (leo, room, screen) = adminWithLeoOnSeat(2)

        tap(laidOut(screen, R.id.seat_2))
        // Blocking a seated user clears the seat, removes the membership and adds the user to the
        // blacklist.
        click(awaitMain(tickMs = 20) { dialog(screen, SeatMenusDialogFragment::class.java)?.takeIf { RoomOperate.ShieldUser.text in texts(it) } }, RoomOperate.ShieldUser.text)
        assertNotNull(awaitMain(tickMs = 20) { true.takeIf { leo.userId in room.blacklist } })
        assertNull(room.seats[2]!!.userId)
        assertFalse(leo.userId in room.members)

        // One second of main-looper time passes before the menu is opened again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(laidOut(awaitMain(tickMs = 20) { screen.findViewById<View>(R.id.room_more_view).findViewById<View>(R.id.iv_more).takeIf { it.isShown && it.width > 0 } }!!))
        click(awaitMain(tickMs = 20) { dialog(screen, RoomMenusDialogFragment::class.java) }, RoomOperate.CheckShieldList.text)
        val list = awaitMain(tickMs = 20) { dialog(screen, RoomBlacklistDialogFragment::class.java)?.takeIf { "Leo" in texts(it) } }!!
        tap(laidOut(list.findViewById<View>(R.id.iv_more)))
        // Unblocking is offered in a popup window opened from the list row's more button.
        click(awaitMain(tickMs = 20) { shadowOf(app).latestPopupWindow?.contentView }, RoomOperate.UnShieldUser.text)
        assertNotNull(awaitMain(tickMs = 20) { true.takeIf { leo.userId !in room.blacklist } })
    }

    @Test
    fun adminMutesASeatedListenersChat() {
        val (leo, room, screen) = adminWithLeoOnSeat(1)

        tap(laidOut(screen, R.id.seat_1))
        click(awaitMain(tickMs = 20) { dialog(screen, SeatMenusDialogFragment::class.java)?.takeIf { RoomOperate.BanInput.text in texts(it) } }, RoomOperate.BanInput.text)
        // Muting adds Leo to the room's inputBanned set.
        assertNotNull(awaitMain(tickMs = 20) { true.takeIf { leo.userId in room.inputBanned } })
    }

    @Test
    fun adminEditsTheRoomNotice() {
        val me = signIn()
        val room = ownRoom(BackendServer.store.newUser(), me).apply { admins.add(me.userId) }
        val screen = enter(room)

        tap(laidOut(awaitMain(tickMs = 20) { screen.findViewById<View>(R.id.room_more_view).findViewById<View>(R.id.iv_more).takeIf { it.isShown && it.width > 0 } }!!))
        click(awaitMain(tickMs = 20) { dialog(screen, RoomMenusDialogFragment::class.java) }, RoomOperate.EditNotice.text)
        val edit = awaitMain(tickMs = 20) { dialog(screen, RoomInfoEditDialogFragment::class.java) }!!
        edit.findViewById<EditText>(R.id.et_content).setText("Quiet after ten")
        tap(laidOut(edit.findViewById<View>(R.id.btn_complete)))
        // The stored notice must hold the new text.
        assertEquals("Quiet after ten", awaitMain(tickMs = 20) { room.notice.takeIf { it.isNotEmpty() } })
    }

    @Test
    fun adminSeesTheRoomsManagers() {
        val owner = BackendServer.store.newUser().apply { nickName = "Olga" }
        val admin = BackendServer.store.newUser().apply { nickName = "Adam" }
        val me = signIn()
        val room = ownRoom(owner, admin, me).apply { admins.add(admin.userId); admins.add(me.userId) }
        val screen = enter(room)

        tap(laidOut(awaitMain(tickMs = 20) { screen.findViewById<View>(R.id.room_more_view).findViewById<View>(R.id.iv_more).takeIf { it.isShown && it.width > 0 } }!!))
        click(awaitMain(tickMs = 20) { dialog(screen, RoomMenusDialogFragment::class.java) }, RoomOperate.CheckManager.text)
        // The manager list must show the admin label and both admins' names.
        assertNotNull(awaitMain(tickMs = 20) { dialog(screen, RoomManagerListDialogFragment::class.java)?.takeIf { texts(it).containsAll(listOf(ResourceUtils.getString(R.string.channel_text_admin), "Adam", "Mia")) } })
    }

    @Test
    fun anchorReportsTheRoom() {
        val me = signIn().apply { userType = 1 }
        val room = ownRoom(BackendServer.store.newUser(), me)
        val screen = enter(room)

        tap(laidOut(screen, R.id.sfl_more))
        click(awaitMain(tickMs = 20) { dialog(screen, RoomMenusDialogFragment::class.java) }, RoomOperate.ReportRoom.text)
        // The server stores a report naming this room and this reporter, and the success toast
        // follows.
        assertNotNull(awaitMain(tickMs = 20) { BackendServer.store.reports.firstOrNull { it["channelId"] == room.channelId && it["reporter"] == me.userId } })
        assertNotNull(awaitMain(tickMs = 20) { ShadowToast.getTextOfLatestToast()?.takeIf { it == ResourceUtils.getString(R.string.toast_op_success) } })
    }

    @Test
    fun aSeatedListenerClosesAndReopensTheirMic() {
        // Microphone permission is granted, so the mic can be opened again.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val me = signIn()
        val room = ownRoom(BackendServer.store.newUser(), me).apply { seats[1]!!.userId = me.userId }
        val screen = enter(room)

        tap(laidOut(screen, R.id.seat_1))
        click(awaitMain(tickMs = 20) { dialog(screen, SeatMenusDialogFragment::class.java)?.takeIf { RoomOperate.CloseMic.text in texts(it) } }, RoomOperate.CloseMic.text)
        // Closing the mic is checked on the seat in the stored room.
        assertEquals(false, awaitMain(tickMs = 20) { room.seats[1]!!.micOpen.takeIf { !it } })
        // The seat menu offers Open mic once the room's own member state has the mic closed.
        assertEquals(false, awaitMain(tickMs = 20) { RoomManager.isMicOpened.takeIf { !it } })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(laidOut(screen, R.id.seat_1))
        click(awaitMain(tickMs = 20) { dialog(screen, SeatMenusDialogFragment::class.java)?.takeIf { RoomOperate.OpenMic.text in texts(it) } }, RoomOperate.OpenMic.text)
        // Opening the mic sets the stored seat's micOpen flag back to true.
        assertEquals(true, awaitMain(tickMs = 20) { room.seats[1]!!.micOpen.takeIf { it } })
    }

    @Test
    fun adminClearsTheSeatsHeartValues() {
        val owner = BackendServer.store.newUser()
        val me = signIn()
        val room = ownRoom(owner, me).apply { admins.add(me.userId); heart[owner.userId] = 300L }
        val screen = enter(room)

        tap(laidOut(awaitMain(tickMs = 20) { screen.findViewById<View>(R.id.room_more_view).findViewById<View>(R.id.iv_more).takeIf { it.isShown && it.width > 0 } }!!))
        click(awaitMain(tickMs = 20) { dialog(screen, RoomMenusDialogFragment::class.java) }, RoomOperate.CleanLikeVal.text)
        // Clearing heart values empties the room's heart map.
        assertNotNull(awaitMain(tickMs = 20) { true.takeIf { room.heart.isEmpty() } })
    }

    @Test
    fun listenerFollowsTheOwnerFromTheUserCard() {
        val owner = BackendServer.store.newUser().apply { nickName = "Olga" }
        val me = signIn()
        val room = ownRoom(owner, me)
        val screen = enter(room)

        tap(laidOut(screen, R.id.seat))
        tap(laidOut(awaitMain(tickMs = 20) { dialog(screen, RoomUserInfoDialogFragment::class.java) }!!.findViewById<View>(R.id.tv_follow)))
        // Following from the user card adds the owner to the signed-in user's follows.
        assertNotNull(awaitMain(tickMs = 20) { true.takeIf { owner.userId in me.follows } })
    }
}

/** [v] once it is laid out: a view just made visible gets its size on the next frame. */
private fun laidOut(v: View): View = awaitMain(tickMs = 20) { v.takeIf { it.isShown && it.width > 0 && it.height > 0 } } ?: v
