package com.melnolia.channel.room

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
import app.rtm.RtmManager
import auth.login.LoginHelper
import backend.BackendServer
import backend.VoiceRoom
import com.melnolia.channel.R
import com.melnolia.channel.api.data.UserRoomInfo
import com.melnolia.channel.model.data.RoomCategory
import com.melnolia.channel.prepare.PrepareRoomActivity
import com.melnolia.mate.account.UserInfo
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
import org.robolectric.shadows.ShadowToast
import room.RoomManager

/** J34: create a voice room from the prepare page and enter it; join another's room, or be refused. */
@RunWith(RobolectricTestRunner::class)
class VoiceRoomTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun <T> await(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Main-looper time moves with the wait, so delayed posts (the call's 800 ms join) come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun signIn(): backend.User {
        val u = BackendServer.store.newUser().apply { nickName = "Mia"; newUser = false }
        UserManager.userInfo = UserInfo(userId = u.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(u))
        UserManager.saveUserInfo()
        LoginHelper.completeLogin(UserManager.userInfo!!, object : OperationCallback {
            override fun onSuccess() {}
            override fun onFail(code: Int, message: String) {}
        })
        return u
    }

    private fun started(from: Activity?, cls: Class<*>): Intent? =
        (from?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(app).nextStartedActivity)?.takeIf { it.component?.className == cls.name }

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    @After
    fun leave() {
        RoomManager.clearRoomState()
        RtmManager.logout()
    }

    @Test
    fun ownerCreatesARoomFromThePreparePageAndEntersIt() {
        val owner = signIn()
        val categories = listOf(RoomCategory("Chat", "chat"), RoomCategory("Music", "music"))
        val me = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PrepareRoomActivity.start(me, categories, UserRoomInfo(channelId = "", channelName = "Night talk", category = categories[0], operateStatus = 2), "me")
        val prepare = Robolectric.buildActivity(PrepareRoomActivity::class.java, started(me, PrepareRoomActivity::class.java)).setup().get()

        prepare.findViewById<EditText>(R.id.et_room_name).setText("Friday chat")
        prepare.findViewById<ViewGroup>(R.id.fl_tags).getChildAt(1).performClick()
        prepare.findViewById<View>(R.id.tv_start).performClick()

        val toRoom = await { started(prepare, RoomActivity::class.java) }
        assertNotNull(ShadowToast.getTextOfLatestToast(), toRoom)
        val room = BackendServer.store.voiceRooms.values.single { it.ownerId == owner.userId }
        assertEquals("Friday chat", room.name)
        assertEquals(owner.userId, room.seats[0]!!.userId)
        assertEquals(room.channelId, RoomManager.getCurrentChannelId())

        val screen = Robolectric.buildActivity(RoomActivity::class.java, toRoom).setup().get()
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

        val toRoom = await { started(join, RoomActivity::class.java) }
        assertNotNull(ShadowToast.getTextOfLatestToast(), toRoom)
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

        assertEquals("you are blocked in this room", await { ShadowToast.getTextOfLatestToast() })
        assertTrue(join.isFinishing)
        assertFalse(me.userId in room.members)
        assertNull(RoomManager.getCurrentChannelId())
    }
}
