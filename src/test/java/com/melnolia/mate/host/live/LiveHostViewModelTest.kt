/*
 * Robolectric tests that drive LiveHostViewModel against the in-process BackendServer, with no
 * screen involved. Each test signs a user in by setting UserManager.userInfo to a token the
 * backend's store issued, calls startLive, then polls until the live state stops loading. The
 * first test checks that the backend room carries the title and that the host's line status goes
 * to live and, after leaveRoom, back to idle. The second checks that a user without userType 1
 * gets an error and no room. BackendServer.stop() runs after every test.
 */
package com.melnolia.mate.host.live

import android.os.Looper
import app.account.UserManager
import backend.BackendServer
import backend.Seed
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.host.live.viewmodel.LiveHostViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveHostViewModelTest {

    @After
    fun tearDown() = BackendServer.stop()

    /**
     * Polls done on the test thread, draining the main looper between checks so posted LiveData
     * updates run, and sleeping 20 ms so background calls can progress; after 10 seconds check
     * throws an IllegalStateException naming what.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun hostStartsALiveWithItsTitleThenEndsIt() {
        // userType = 1 is what lets this user go live; aViewerCannotGoLive leaves it unset and is
        // refused.
        val host = BackendServer.store.newUser().apply { userType = 1 }
        UserManager.userInfo = UserInfo(userId = host.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(host))

        val vm = LiveHostViewModel()
        vm.startLive(liveName = "Evening songs")
        // A null state keeps the wait going; isLoading turning false means startLive has answered,
        // whether or not it succeeded.
        waitFor("the live room") { vm.liveStateData.value?.let { !it.isLoading } == true }

        val info = vm.liveStateData.value?.roomInfo
        // The first argument is the failure message, so a missing roomInfo reports the state's
        // error text.
        assertNotNull(vm.liveStateData.value?.errorMsg, info)
        // The store keys rooms by the room number as a string, hence toString on the numeric
        // roomNumber.
        val room = BackendServer.store.rooms[info!!.roomNumber.toString()]
        assertEquals("Evening songs", room?.title)
        assertEquals(Seed.LINE_LIVE, host.lineStatus)

        vm.leaveRoom()
        // leaveRoom clears roomInfo at once, while the backend's close lands later, which is why
        // the room's removal is awaited next.
        assertNull(vm.roomInfo)
        waitFor("the room to close") { BackendServer.store.rooms[room!!.roomNumber] == null }
        assertEquals(Seed.LINE_IDLE, host.lineStatus)
    }

    @Test
    fun aViewerCannotGoLive() {
        val viewer = BackendServer.store.newUser()
        UserManager.userInfo = UserInfo(userId = viewer.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(viewer))

        val vm = LiveHostViewModel()
        vm.startLive(liveName = "Nope")
        waitFor("the answer") { vm.liveStateData.value?.let { !it.isLoading } == true }

        // The refusal is checked on both sides: no roomInfo and a non-empty error in the view
        // model, and no room hosted by this user in the store.
        assertNull(vm.roomInfo)
        assertTrue(vm.liveStateData.value?.errorMsg?.isNotEmpty() == true)
        assertFalse(BackendServer.store.rooms.values.any { it.hostId == viewer.userId })
    }
}
