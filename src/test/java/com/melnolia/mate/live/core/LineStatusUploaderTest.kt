/*
 * Checks that the signed-in user's app state on a test backend follows a Robolectric activity's
 * lifecycle. Each test signs a user in with a token issued by the backend store and builds an
 * activity. It then polls until the backend-side record changes. The tests never call the uploader
 * directly, so the uploads must come from the app's own reaction to sign-in and lifecycle.
 * tearDown stops the backend after each test.
 */
package com.melnolia.mate.live.core

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.account.UserManager
import app.audio.LiveCore
import backend.BackendServer
import backend.User
import com.melnolia.mate.account.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LineStatusUploaderTest {

    @After
    fun tearDown() = BackendServer.stop()

    /**
     * Polls done until it returns true, and fails with what in the message after ten seconds of
     * real time. Each round advances the main looper's clock by 100 ms so that delayed main-thread
     * work runs. It then sleeps 20 ms so work on other threads can finish.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun signIn(user: User) {
        UserManager.userInfo = UserInfo(userId = user.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(user))
    }

    @Test
    fun appComingToFrontAndGoingBackIsUploaded() {
        val user = BackendServer.store.newUser()
        signIn(user)
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        waitFor("foreground") { user.appState == 5 }
        screen.pause().stop()
        waitFor("background") { user.appState == 4 }
    }

    @Test
    fun signingInWhileTheAppIsInFrontIsUploaded() {
        // Clearing the user first starts the activity signed out, so only the later sign-in can
        // cause the upload.
        UserManager.userInfo = null
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val user = BackendServer.store.newUser()
        signIn(user)
        waitFor("foreground") { user.appState == 5 }
    }

    @Test
    fun aHostWhoseRoomOutlivedTheAppIsToldToDropTheChannel() {
        // Alice (u11) is live on the server, but this app has no live room open.
        val host = BackendServer.store.user("u11")!!
        signIn(host)
        // This holds only if no live room is held locally before the activity starts.
        assertNull(LiveCore.getLiveInfo())
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        waitFor("the kill") { LiveCore.errorCodeData.value == 0 }
        assertNull(BackendServer.store.rooms[host.roomNumber.toString()])
    }
}
