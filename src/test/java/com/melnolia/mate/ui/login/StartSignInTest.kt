/*
 * Covers the ways a session starts and ends, driving real screens under Robolectric against the
 * in-process BackendServer. Splash routes to LoginActivity when nobody is stored, and to
 * MainActivity when a cached user exists. Login goes through the phone form, an SMS code read back
 * from the backend, and the server's verdict on that code. The last case checks that
 * TokenExpiredHandler clears the user both in memory and in the saved cache. Each test starts
 * signed out, and every wait polls the main looper because backend answers arrive on other
 * threads.
 */
package com.melnolia.mate.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.account.UserManager
import auth.login.LoginHelper
import backend.BackendServer
import com.melnolia.mate.R
import com.melnolia.mate.TokenExpiredHandler
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.tap
import com.melnolia.mate.ui.main.MainActivity
import com.melnolia.mate.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The start from Splash, phone + SMS sign-in, auto-login with the stored user, token expiry. */
@RunWith(RobolectricTestRunner::class)
class StartSignInTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signedOut() {
        // Clears any user a previous test left, so Splash doesn't auto-login.
        UserManager.clearUserInfo()
    }

    /** Runs the main looper until [done] or 10 s pass (network answers arrive from other threads). */
    private fun <T> await(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The first non-null result ends the wait; on timeout null comes back, and callers' !!
            // fail there.
            done()?.let { return it }
            // Sleeping lets the network threads post their answers before the next idle.
            Thread.sleep(20)
        }
        return null
    }

    /**
     * A start can be recorded on the activity's shadow or on the application's, depending on which
     * context launched it, so both are checked, the activity first.
     */
    private fun nextStarted(from: Activity): Intent? =
        shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity

    private fun openLoginFromSplash(): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val toLogin = await { nextStarted(splash) }
        assertEquals(LoginActivity::class.java.name, toLogin?.component?.className)
        return Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
    }

    private fun requestCode(login: Activity, phone: String): String {
        tap(login.findViewById<View>(R.id.btnPhone))
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        // Switches to the phone form, then waits for the Get Code button to be laid out before
        // tapping it.
        tap(await { login.findViewById<TextView>(R.id.tvGetCode).takeIf { it.width > 0 } }!!)
        // Waits for the app's "code sent" answer too, so it can't be taken for the next toast.
        return await { BackendServer.lastSmsCode(phone)?.takeIf { ShadowToast.getTextOfLatestToast() != null } }!!
    }

    @Test
    fun phoneAndSmsCodeSignInOpensMainWithTheUserStored() {
        // A returning user, so sign-in goes straight to the main screen.
        BackendServer.store.newUser().apply { phone = "5550001"; mobileCountry = "886"; newUser = false; gender = 1 }
        val login = openLoginFromSplash()
        val code = requestCode(login, "5550001")

        // No submit tap follows: entering the code alone starts the sign-in.
        login.findViewById<EditText>(R.id.etCode).setText(code)

        // Only a MainActivity start counts, so other starts recorded along the way don't end the
        // wait.
        val main = await { nextStarted(login)?.takeIf { it.component?.className == MainActivity::class.java.name } }
        assertNotNull(main)
        assertTrue(UserManager.isLoggedIn)
        assertEquals("5550001", BackendServer.store.users[UserManager.userInfo?.userId]?.phone)
    }

    @Test
    fun wrongSmsCodeShowsTheServersErrorAndStaysOnLogin() {
        val login = openLoginFromSplash()
        val code = requestCode(login, "5550002")

        // Picks a code that can't match the real one: "1111" if the real code is "0000", "0000"
        // otherwise.
        login.findViewById<EditText>(R.id.etCode).setText(if (code == "0000") "1111" else "0000")

        assertEquals("wrong verification code", await { ShadowToast.getTextOfLatestToast() })
        assertFalse(UserManager.isLoggedIn)
        assertNull(nextStarted(login))
    }

    @Test
    fun restartWithTheStoredUserAutoLogsInToMain() {
        val user = BackendServer.store.newUser().apply { newUser = false; gender = 1 }
        // The token is one the backend issued for this user, so the auto-login's calls are
        // accepted.
        UserManager.userInfo = UserInfo(userId = user.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(user))
        UserManager.saveUserInfo()
        // A restart: the user is read back from the cache.
        UserManager.userInfo = null
        UserManager.loadCachedUser()

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        val main = await { nextStarted(splash) }
        assertEquals(MainActivity::class.java.name, main?.component?.className)
        assertEquals(user.userId, UserManager.userInfo?.userId)
        LoginHelper.exitApp()
    }

    @Test
    fun expiredTokenReturnsToLoginWithTheUserCleared() {
        UserManager.userInfo = UserInfo(userId = "u-gone", tokenName = BackendServer.TOKEN_HEADER, tokenValue = "expired")
        UserManager.saveUserInfo()

        // Constructing the handler is enough to clear the user and open login.
        TokenExpiredHandler()

        val toLogin = await { shadowOf(app).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, toLogin?.component?.className)
        assertTrue(toLogin!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(UserManager.userInfo)
        // Reloading from the cache still finds no user, so the saved copy was cleared too.
        UserManager.loadCachedUser()
        assertFalse(UserManager.isLoggedIn)
    }
}
