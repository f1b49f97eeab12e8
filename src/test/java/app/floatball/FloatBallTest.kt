/*
 * Follows the whole path from a backend voice room through JoinRoomActivity into RoomActivity. It
 * then checks the overlay ball that back leaves behind and that tapping the ball reopens the room.
 * The room stays in RoomManager and FloatBallManager after the activity ends, so leave dismisses
 * every floating window, clears the room state and exits the app after the test.
 */
package app.floatball

import android.content.Context
import android.view.View
import app.account.UserManager
import app.callback.OperationCallback
import app.fwindow.FloatWindow
import auth.login.LoginHelper
import backend.BackendServer
import backend.VoiceRoom
import com.melnolia.channel.room.JoinRoomActivity
import com.melnolia.channel.room.RoomActivity
import com.melnolia.fwindow.WindowLayout
import com.melnolia.mate.awaitMain
import com.melnolia.mate.live.R
import com.melnolia.mate.signInUser
import com.melnolia.mate.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import room.RoomManager

/** Back in a voice room minimizes it to the floating ball; tapping the ball returns to the room. */
@RunWith(RobolectricTestRunner::class)
class FloatBallTest {

    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun leave() {
        FloatWindow.dismissAll(false)
        RoomManager.clearRoomState()
        LoginHelper.exitApp()
    }

    @Test
    fun backInARoomShowsTheBallAndItsTapReopensTheRoom() {
        val owner = BackendServer.store.newUser()
        // Stored in the backend under its channel id, so the join can find it.
        val room = VoiceRoom("7301", owner.userId, "Late show").also { BackendServer.store.voiceRooms[it.channelId] = it }
        room.members.add(owner.userId)
        // The owner is both a member and on seat 0 before anyone joins.
        room.seats[0]!!.userId = owner.userId
        signInUser()
        LoginHelper.completeLogin(UserManager.userInfo!!, object : OperationCallback {
            override fun onSuccess() {}
            override fun onFail(code: Int, message: String) {}
        })
        JoinRoomActivity.launch(room.channelId)
        // The launch intent is taken from the application and given to a real JoinRoomActivity.
        val join = Robolectric.buildActivity(JoinRoomActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The room screen may be started from the join activity or from the application, so both
        // are polled until a RoomActivity intent appears.
        val toRoom = awaitMain(tickMs = 20) { (shadowOf(join).nextStartedActivity ?: shadowOf(app).nextStartedActivity)?.takeIf { it.component?.className == RoomActivity::class.java.name } }
        val screen = Robolectric.buildActivity(RoomActivity::class.java, toRoom).setup()
        // Overlay permission is granted before back is pressed.
        ShadowSettings.setCanDrawOverlays(true)

        screen.get().onBackPressedDispatcher.onBackPressed()

        // Back finishes the room screen, while the channel stays current.
        assertTrue(screen.get().isFinishing)
        // The screen is taken through its lifecycle to destroyed, and the ball must still be shown
        // afterwards.
        screen.pause().stop().destroy()
        assertTrue(FloatBallManager.shown)
        assertEquals("7301", RoomManager.getCurrentChannelId())
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
        // Minimising starts no other screen.
        assertNull(shadowOf(app).nextStartedActivity)
        // Exactly one WindowLayout is in the window manager: the ball.
        val ball = windows.views.filterIsInstance<WindowLayout>().single()
        // Waits until the cover is shown and laid out so the tap lands on it. If the wait ends
        // without that, it taps the view anyway.
        tap(awaitMain(tickMs = 20) { ball.findViewById<View>(R.id.ivCover).takeIf { it.isShown && it.width > 0 } } ?: ball.findViewById(R.id.ivCover))

        val back = awaitMain { shadowOf(app).nextStartedActivity }
        assertEquals(RoomActivity::class.java.name, back?.component?.className)
        // After the tap, the ball is hidden and its window is removed.
        assertFalse(FloatBallManager.shown)
        assertTrue(windows.views.none { it is WindowLayout })
    }
}
