/*
 * Exercises FansClubViewModel against the in-process backend after a real phone sign-in. signIn
 * asks for an SMS code, reads it back from the backend and logs in with it, storing the result in
 * UserManager so later requests run as that user. One test loads host u11's club, then joins and
 * expects the backend's insufficient-balance code with no joined value. The other stops the
 * backend first and checks that getFansClub's completion callback still runs.
 */
package com.melnolia.mate.live.wish.model

import androidx.lifecycle.SavedStateHandle
import api.UserApi
import app.account.UserManager
import app.network.ApiClient
import backend.BackendServer
import com.melnolia.mate.account.LoginReq
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FansClubJoinTest {

    @Before
    fun signIn() {
        val api = ApiClient.getService(UserApi::class.java)
        // Its own number each test: the backend refuses a second code to one number within a second.
        val phone = "555010${signIns++}"
        runBlocking {
            api.sendSms(mapOf("phone" to phone))
            val code = BackendServer.lastSmsCode(phone)
            UserManager.userInfo = api.loginWithPhone(LoginReq(loginType = 0, code = code, mobilePhone = phone)).data
        }
        assertNotNull(UserManager.userInfo)
    }

    @After
    fun stop() = BackendServer.stop()

    @Test
    fun joinIsRefusedWhenTheBalanceIsTooLow() {
        val host = "u11"
        val viewModel = FansClubViewModel(SavedStateHandle())
        viewModel.getFansClub(host)
        // The join is only tried after the club has loaded, because waitFor returns on timeout
        // without failing.
        waitFor { viewModel.clubLiveData.value?.fansClub != null }

        viewModel.join(host)
        waitFor { viewModel.joinResultLiveData.value != null }
        val result = viewModel.joinResultLiveData.value!!
        assertEquals(BackendServer.CODE_INSUFFICIENT_BALANCE, result.errorCode)
        assertNull(result.joined)
    }

    @Test
    fun aClubRequestThatFailsStillCompletes() {
        BackendServer.stop()
        var completed = false
        FansClubViewModel(SavedStateHandle()).getFansClub("u11") { completed = true }
        waitFor { completed }
        assertTrue(completed)
    }

    private companion object {
        /**
         * It lives in the companion, so the count carries across tests in the class and each
         * sign-in gets the next suffix: 5550100, then 5550101.
         */
        var signIns = 0
    }

    /**
     * Polls for up to 10 s in 20 ms steps, idling the main looper so posted LiveData values land.
     * It idles once more after the loop, and on timeout it returns quietly, leaving the caller's
     * assertion to fail.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }
}
