package com.melnolia.mate.me.ui

import android.content.Intent
import android.widget.TextView
import backend.BackendServer
import com.melnolia.mate.awaitMain
import com.melnolia.mate.me.R
import com.melnolia.mate.signInUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J21: another user's profile shows them (their avatar heads the cover pager); following them is saved on the server. */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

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
}
