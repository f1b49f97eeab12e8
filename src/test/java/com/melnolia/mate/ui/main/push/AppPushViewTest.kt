/*
 * Checks the in-app push banner end to end. A restart with a stored user auto-logs in through
 * Splash, and a server message over RTM then reaches MainActivity. Tapping the banner starts
 * MainActivity on the Chats tab with source "push". The banner is found through a view tag on the
 * activity's content view, and the cleared tag shows it was dismissed. The controller is kept in a
 * field so the @After step can close it and end the session.
 */
package com.melnolia.mate.ui.main.push

import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import app.account.UserManager
import app.rtm.ChatMessageType
import app.ui.Tab
import auth.login.LoginHelper
import backend.BackendServer
import backend.ServerPush
import com.melnolia.mate.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import com.melnolia.mate.ui.main.MainActivity
import com.melnolia.mate.ui.splash.SplashActivity
import io.agora.rtm.RtmClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** An app push sent over RTM shows the in-app banner on the open screen; its tap opens the link's target. */
@RunWith(RobolectricTestRunner::class)
class AppPushViewTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private var main: ActivityController<MainActivity>? = null

    @After
    fun close() {
        main?.close()
        LoginHelper.exitApp()
    }

    @Test
    fun rtmPushShowsABannerWhoseTapOpensTheChatsTab() {
        // The app restarts with a stored user: auto-login signs in to RTM and opens the main screen.
        val me = signInUser { newUser = false; gender = 1 }
        UserManager.userInfo = null
        // Dropping the in-memory user and reloading the saved one plays a process restart.
        UserManager.loadCachedUser()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val toMain = awaitMain { shadowOf(splash).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup()
        val content = main!!.get().findViewById<ViewGroup>(android.R.id.content)

        val push = mapOf("id" to "r1", "title" to "Mia sent you a message", "body" to "Hi!", "clickAction" to "mate://app/chat/list")
        // The push is JSON nested as a string inside the message JSON, so it is encoded twice.
        val bean = mapOf("type" to ChatMessageType.AppPush.type, "message" to BackendServer.gson.toJson(push))
        RtmClient.serverSendMessageToPeer(ServerPush.SERVER_USER_ID, me.userId, BackendServer.gson.toJson(bean))

        val banner = awaitMain { content.getTag(R.id.tag_app_push_view) as? AppPushView }!!
        assertEquals("Mia sent you a message", banner.findViewById<TextView>(R.id.tv_title).text.toString())
        val now = SystemClock.uptimeMillis()
        // A down and an up at the same point, 50 ms apart, make a tap.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))

        // Drains the recorded starts until one names a tab, skipping the auto-login's start of the
        // main screen.
        val target = awaitMain { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.getStringExtra(MainActivity.EXTRA_TAB) != null } }
        assertEquals(Tab.Chats.name, target?.getStringExtra(MainActivity.EXTRA_TAB))
        assertEquals("push", target?.getStringExtra(MainActivity.EXTRA_SOURCE))
        // The tag is cleared once the tapped banner goes away.
        assertNull(content.getTag(R.id.tag_app_push_view))
    }
}
