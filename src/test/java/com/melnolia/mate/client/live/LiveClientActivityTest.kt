package com.melnolia.mate.client.live

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import api.UserApi
import app.account.UserManager
import app.audio.LiveCore
import app.callback.OperationCallback
import app.network.ApiClient
import auth.login.LoginHelper
import backend.BackendServer
import backend.LiveRoom
import backend.Seed
import com.melnolia.mate.account.LoginReq
import com.melnolia.mate.live.R
import com.melnolia.mate.awaitMain
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J27: an audience member opens a host's live room as the app opens it (LiveCore.joinLive), sends a danmu and follows the host. */
@RunWith(RobolectricTestRunner::class)
class LiveClientActivityTest {

    @After
    fun tearDown() = LiveCore.destroyLive()

    @Test
    fun audienceJoinsTheLiveSendsADanmuAndFollowsTheHost() {
        val host = BackendServer.store.newUser().apply {
            nickName = "Hostess"; userType = 1; lineStatus = Seed.LINE_LIVE; roomNumber = 9100; roomName = "room-$userId"
        }
        val room = LiveRoom("9100", host.userId, "Evening live", 2).also { BackendServer.store.rooms["9100"] = it }
        val api = ApiClient.getService(UserApi::class.java)
        runBlocking {
            api.sendSms(mapOf("phone" to "5550270"))
            UserManager.userInfo = api.loginWithPhone(LoginReq(loginType = 0, code = BackendServer.lastSmsCode("5550270"), mobilePhone = "5550270")).data
        }
        LoginHelper.completeLogin(UserManager.userInfo!!, object : OperationCallback {
            override fun onSuccess() {}
            override fun onFail(code: Int, message: String) {}
        })
        val me = UserManager.userInfo!!.userId!!
        val app = RuntimeEnvironment.getApplication()

        assertTrue(LiveCore.joinLive(app, host.userId, host.roomName!!, source = "home"))
        val intent = shadowOf(app).nextStartedActivity
        assertNotNull(intent)
        val activity = Robolectric.buildActivity(LiveClientActivity::class.java, intent).setup().get()

        assertNotNull(awaitMain { activity.liveClientViewModel.roomState.value?.roomInfo })
        assertTrue(me in room.members)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Hostess", activity.findViewById<TextView>(R.id.tvHostNickname).text.toString())

        // A danmu typed in the input bar reaches the room.
        activity.findViewById<EditText>(R.id.et_input).setText("hello host")
        activity.findViewById<View>(R.id.tv_send).performClick()
        assertNotNull(awaitMain { room.messages.firstOrNull { it["userId"] == me && it["message"] == "hello host" } })

        // Following the host from the live screen's header.
        activity.findViewById<View>(R.id.flHostFollow).performClick()
        assertNotNull(awaitMain { host.userId.takeIf { it in BackendServer.store.user(me)!!.follows } })
    }
}
