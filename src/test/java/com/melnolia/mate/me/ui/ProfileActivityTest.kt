package com.melnolia.mate.me.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import backend.StoredObject
import com.melnolia.mate.awaitMain
import com.melnolia.mate.me.R
import com.melnolia.mate.signInUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.PlayerManager
import java.time.Duration

/**
 * J21: another user's profile shows them (their avatar heads the cover pager); following them is saved on the server.
 * J36: their voice intro plays through the app's player, and a second tap pauses it.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    @After
    fun stopPlayer() = PlayerManager.reset2()

    @Test
    fun profileShowsTheHostAndFollowIsSaved() {
        val host = BackendServer.store.newUser().apply { nickName = "Host Hana"; newUser = false; avatarUrl = "${BackendServer.root}hana.png" }
        val me = signInUser()
        val act = Robolectric.buildActivity(ProfileActivity::class.java, Intent().putExtra("userId", host.userId)).setup().get()

        awaitMain { act.findViewById<TextView>(R.id.tvNickName).takeIf { it.text.toString() == "Host Hana" } }
        assertEquals("Host Hana", act.findViewById<TextView>(R.id.tvNickName).text.toString())

        act.findViewById<TextView>(R.id.tvBigFollow).performClick()

        assertTrue(awaitMain { (host.userId in me.follows).takeIf { it } } == true)
    }

    @Test
    fun voiceIntroPlaysThroughThePlayerAndASecondTapPausesIt() {
        val voice = "${BackendServer.root}mate-oss/voice/hana.m4a"
        BackendServer.store.objects["/mate-oss/voice/hana.m4a"] = StoredObject(ByteArray(4096), "audio/mp4")
        val host = BackendServer.store.newUser().apply { nickName = "Host Hana"; newUser = false; homeVoiceUrl = voice }
        signInUser()
        val page = Robolectric.buildActivity(ProfileActivity::class.java, Intent().putExtra("userId", host.userId)).setup()
        val play = page.get().findViewById<View>(R.id.llPlay)
        awaitMain { play.takeIf { it.isShown } }

        play.performClick()
        assertTrue(awaitMain { PlayerManager.isPlaying().takeIf { it } } == true)
        assertEquals(voice, PlayerManager.mediaInfo?.mediaUrl)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // past the play button's tap throttle
        play.performClick()
        assertTrue(awaitMain { PlayerManager.isPaused().takeIf { it } } == true)
        page.close()
    }
}
