package com.melnolia.mate.client.live

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.account.UserManager
import app.audio.LiveCore
import app.callback.OperationCallback
import app.rtm.RtmManager
import auth.login.LoginHelper
import backend.BackendServer
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.awaitMain
import com.melnolia.mate.client.R
import com.melnolia.mate.signInUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J28: a viewer opens a voice live room the way the app launches it, sees the room and applies for the mic. */
@RunWith(RobolectricTestRunner::class)
class LiveVoiceClientActivityTest {

    @After
    fun tearDown() {
        LiveCore.destroyLive()
        RtmManager.logout()
        BackendServer.stop()
    }

    @Test
    fun viewerJoinsTheVoiceRoomAndAppliesForTheMic() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val host = BackendServer.store.user("u11")!!
        val room = BackendServer.store.rooms[host.roomNumber.toString()]!!
        val viewer = signInUser()
        host.fanClubExp[viewer.userId] = 10
        var rtm: Boolean? = null
        LoginHelper.completeLogin(UserManager.userInfo!!, object : OperationCallback {
            override fun onSuccess() { rtm = true }
            override fun onFail(code: Int, message: String) { rtm = false }
        })
        assertEquals(true, awaitMain { rtm })

        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LiveVoiceClientActivity.launch(from, UserInfo(userId = host.userId))
        val intent = shadowOf(from).nextStartedActivity
        val screen = Robolectric.buildActivity(LiveVoiceClientActivity::class.java, intent).create()
        // No PK runs: its progress bar's endless shine would keep Robolectric's frames (and clock) going.
        screen.get().findViewById<View>(R.id.pkprogressview).visibility = View.GONE
        val activity = screen.start().postCreate(null).resume().visible().get()

        assertNotNull("joined the room", awaitMain { viewer.userId.takeIf { it in room.members } })
        val mic = activity.findViewById<View>(R.id.ivConnectMic)
        assertNotNull("the mic button", awaitMain { mic.takeIf { it.isShown } })
        assertEquals(host.nickName, activity.findViewById<TextView>(R.id.tvHostNickname).text.toString())

        mic.performClick()
        val apply = awaitMain { activity.findViewById<TextView>(R.id.tvApply)?.takeIf { it.isShown } }
        assertNotNull("the mic list", apply)
        apply!!.performClick()
        assertNotNull("the request", awaitMain { room.micRequests[viewer.userId] })
    }
}
