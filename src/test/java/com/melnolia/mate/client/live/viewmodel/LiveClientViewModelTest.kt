/*
 * Robolectric tests of LiveClientViewModel alone, with no activity. joinAs creates a viewer with a
 * given balance in the server store and signs them in by setting UserManager.userInfo with an
 * issued token. It then opens the viewer's database, completes the RTM login, builds the view
 * model from a SavedStateHandle naming Alice, and joins her live. waitFor polls a condition,
 * running the main looper between checks, and the tests then compare the view model's results with
 * the server's store.
 */
package com.melnolia.mate.client.live.viewmodel

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.account.UserManager
import app.callback.OperationCallback
import auth.login.LoginHelper
import backend.BackendServer
import backend.User
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.db.DBManager
import com.melnolia.mate.live.api.model.Gift
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveClientViewModelTest {

    private val host = "u11"

    @After
    fun tearDown() = BackendServer.stop()

    /**
     * Polls every 20 ms for at most 10 seconds, running pending main-looper work each time, and
     * fails with what when time runs out.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** A viewer with [balance] diamonds joins the seeded live of Alice (u11). */
    private fun joinAs(balance: Double): Pair<User, LiveClientViewModel> {
        val viewer = BackendServer.store.newUser().apply { this.balance = balance }
        // The token is issued by the server's store for this viewer, so the requests the view
        // model sends are made as that viewer.
        UserManager.userInfo = UserInfo(userId = viewer.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(viewer))
        // The viewer's database is opened before the RTM login is completed.
        DBManager.openOrCreateDatabase(viewer.userId)
        var rtm: Boolean? = null
        LoginHelper.completeLogin(UserManager.userInfo!!, object : OperationCallback {
            override fun onSuccess() { rtm = true }
            override fun onFail(code: Int, message: String) { rtm = false }
        })
        waitFor("the RTM login") { rtm != null }
        // The host reaches the view model through the SavedStateHandle under key_host_user, as
        // well as through joinLive.
        val vm = LiveClientViewModel(SavedStateHandle(mapOf("key_host_user" to UserInfo(userId = host))))
        vm.joinLive(host)
        waitFor("the room") { vm.roomState.value != null }
        // A failed join shows the server's errorMsg as the assertion's message.
        assertNotNull(vm.roomState.value?.errorMsg, vm.roomState.value?.roomInfo)
        return viewer to vm
    }

    @Test
    fun viewerJoinsChatsAndSendsAGift() {
        val (viewer, vm) = joinAs(100.0)
        val room = BackendServer.store.rooms[vm.getRoomInfo()!!.roomNumber.toString()]!!
        assertEquals(host, room.hostId)
        assertTrue(viewer.userId in room.members)

        // sendLiveMessage suspends, so runBlocking waits for the server's answer.
        val sent = runBlocking { vm.sendLiveMessage("hello Alice") }
        assertTrue(sent?.message, sent?.isSuccess == true)
        assertEquals(mapOf("userId" to viewer.userId, "message" to "hello Alice"), room.messages.last())

        // 3 Hearts at 10 diamonds each cost 30: the balance goes from 100.0 to 70.0 and the
        // contribution becomes 30.
        vm.sendGifts(Gift(id = 2L, giftName = "Heart", diamondsPrice = 10), 3)
        waitFor("the gift") { vm.giftResult.value != null }
        val result = vm.giftResult.value!!.getContent()
        assertTrue(result.errorMsg, result.isSuccess)
        assertEquals(3, result.quantity)
        assertEquals(70.0, viewer.balance, 0.0)
        assertEquals(30L, room.contribution[viewer.userId])
        // A sent gift reloads the live's statistics (its real-time revenue), asked by the host's id alone.
        waitFor("the live's statistics") { BackendServer.requests.any { "realTimeRevenue" in it } }
        // Exactly one statistics request must have been made, and it must have returned 200.
        assertTrue(BackendServer.requests.single { "realTimeRevenue" in it }.endsWith("-> 200"))
    }

    @Test
    fun aGiftBeyondTheBalanceIsRefused() {
        val (viewer, vm) = joinAs(5.0)
        // A single Heart costs 10, which exceeds the balance of 5.
        vm.sendGifts(Gift(id = 2L, giftName = "Heart", diamondsPrice = 10), 1)
        waitFor("the gift") { vm.giftResult.value != null }
        val result = vm.giftResult.value!!.getContent()
        assertFalse(result.isSuccess)
        assertEquals(BackendServer.CODE_INSUFFICIENT_BALANCE, result.errorCode)
        // A refused gift leaves the balance untouched.
        assertEquals(5.0, viewer.balance, 0.0)
    }
}
