package com.melnolia.mate.client.live

import android.os.Looper
import android.widget.TextView
import api.UserApi
import app.account.UserManager
import app.audio.LiveCore
import app.network.ApiClient
import backend.BackendServer
import backend.LiveRoom
import backend.Seed
import com.melnolia.mate.account.LoginReq
import com.melnolia.mate.live.R
import kotlinx.coroutines.runBlocking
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

/** J27: an audience member opens a host's live room as the app opens it (LiveCore.joinLive). */
@RunWith(RobolectricTestRunner::class)
class LiveClientActivityTest {

    @After
    fun tearDown() = LiveCore.destroyLive()

    @Test
    fun joiningALiveEntersTheBackendRoomAndShowsTheHost() {
        val host = BackendServer.store.newUser().apply {
            nickName = "Hostess"; userType = 1; lineStatus = Seed.LINE_LIVE; roomNumber = 9100; roomName = "room-$userId"
        }
        val room = LiveRoom("9100", host.userId, "Evening live", 2).also { BackendServer.store.rooms["9100"] = it }
        val api = ApiClient.getService(UserApi::class.java)
        runBlocking {
            api.sendSms(mapOf("phone" to "5550270"))
            UserManager.userInfo = api.loginWithPhone(LoginReq(loginType = 0, code = BackendServer.lastSmsCode("5550270"), mobilePhone = "5550270")).data
        }
        val me = UserManager.userInfo!!.userId!!
        val app = RuntimeEnvironment.getApplication()

        assertTrue(LiveCore.joinLive(app, host.userId, host.roomName!!, source = "home"))
        val intent = shadowOf(app).nextStartedActivity
        assertNotNull(intent)
        val activity = Robolectric.buildActivity(LiveClientActivity::class.java, intent).setup().get()

        val end = System.currentTimeMillis() + 10_000
        while (me !in room.members && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(me in room.members)
        assertEquals("Hostess", activity.findViewById<TextView>(R.id.tvHostNickname).text.toString())
    }
}
