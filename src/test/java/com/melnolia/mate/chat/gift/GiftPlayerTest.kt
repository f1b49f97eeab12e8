/*
 * Checks that the chat screen's giftPlayer plays queued gifts one after another. It signs a user
 * in, opens a PrivateChatActivity with a host, and stores three animation files in the backend. It
 * then enqueues three gifts that point at those files. The backend's request log shows which files
 * were fetched, and in what order. screen keeps the activity controller so close can tear the
 * screen down after the test.
 */
package com.melnolia.mate.chat.gift

import android.content.Intent
import backend.BackendServer
import backend.StoredObject
import com.melnolia.mate.awaitMain
import com.melnolia.mate.chat.ChatFragment
import com.melnolia.mate.chat.PrivateChatActivity
import com.melnolia.mate.chat.R
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.signInUser
import com.opensource.svgaplayer.SVGAImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Gifts handed to the chat's GiftPlayer play one at a time, in the order they came. */
@RunWith(RobolectricTestRunner::class)
class GiftPlayerTest {

    private var screen: ActivityController<PrivateChatActivity>? = null

    @After
    fun close() {
        screen?.close()
    }

    @Test
    fun giftsWaitInTheQueueAndPlayInOrder() {
        signInUser { newUser = false }
        val host = BackendServer.store.newUser().apply { userType = 1 }
        val intent = Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity::class.java).putExtra("target_uid", host.userId)
        screen = Robolectric.buildActivity(PrivateChatActivity::class.java, intent).setup()
        val chat = screen!!.get().supportFragmentManager.findFragmentByTag(ChatFragment.TAG) as ChatFragment
        // The files are served from the backend's root, which is its app URL with the trailing
        // "app/" removed.
        val root = BackendServer.url.removeSuffix("app/")
        val files = listOf("gift/1.svga", "gift/2.mp4", "gift/3.svga")
        // Each path gets 64 bytes served under a generic binary type.
        files.forEach { BackendServer.store.objects["/$it"] = StoredObject(ByteArray(64) { 1 }, "application/octet-stream") }
        // Collects the request-log lines that GET one of these files, keeping log order. A line
        // reads "GET /path ...", so split(" ")[1] is the path.
        val fetched = { BackendServer.requests.filter { r -> files.any { r.startsWith("GET /$it ") } }.map { it.split(" ")[1] } }

        // Two SVGA effects with an MP4 gift between them, which covers both kinds of player.
        chat.giftPlayer.enqueue(Gift(effects = root + files[0]))
        chat.giftPlayer.enqueue(Gift(mp4Url = root + files[1]))
        chat.giftPlayer.enqueue(Gift(effects = root + files[2]))

        // The first gift plays (its clock stands still here); the others wait.
        assertNotNull("first gift not playing", awaitMain { chat.view!!.findViewById<SVGAImageView>(R.id.svgaView).takeIf { it.isAnimating } })
        // While the first gift plays, only its file has been fetched.
        assertEquals(listOf("/gift/1.svga"), fetched())
        // Each start waits for the previous animation to finish.
        assertNotNull("queue stalled at ${fetched()}", awaitMain(tickMs = 50) { fetched().takeIf { it.size == 3 } })
        // The check covers order as well as count: the fetches must follow the enqueue order.
        assertEquals(files.map { "/$it" }, fetched())
    }
}
