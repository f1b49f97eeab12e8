/*
 * Follows a deferred deep link from first start to its target. The backend holds one pending link,
 * and Splash sends the signed-out user to login. The link is fetched and acknowledged while login
 * is shown. After a phone and SMS sign-in as a returning user, the main screen opens and then
 * starts itself again with the link's tab. Every controller built is collected so @After can close
 * it and end the session.
 */
package com.melnolia.mate.ui.main.push

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.account.UserManager
import app.ui.Tab
import auth.login.LoginHelper
import backend.BackendServer
import com.melnolia.mate.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.tap
import com.melnolia.mate.ui.login.LoginActivity
import com.melnolia.mate.ui.main.MainActivity
import com.melnolia.mate.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A deferred deep link, fetched from the backend at the first start, opens its target once the user signs in. */
@RunWith(RobolectricTestRunner::class)
class DeferredDeepLinkTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun close() {
        opened.forEach { it.close() }
        LoginHelper.exitApp()
    }

    @Test
    fun linkFetchedAtFirstStartOpensItsTabAfterSignIn() {
        UserManager.clearUserInfo()
        // One pending link; its key disappears from the map once the app acknowledges it.
        BackendServer.store.deferredLinks["ack-1"] = "mate://app/chat/list"
        // A returning user with a gender, so sign-in goes straight to the main screen.
        BackendServer.store.newUser().apply { phone = "5550301"; mobileCountry = "886"; newUser = false; gender = 1 }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().also { opened += it }.get()
        val toLogin = awaitMain { shadowOf(splash).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, toLogin?.component?.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().also { opened += it }.get()

        // The fetch waits up to 2 s for the screen size, then asks the backend and acknowledges the link.
        assertEquals(true, awaitMain(tickMs = 20) { BackendServer.store.deferredLinks.isEmpty().takeIf { it } })
        tap(login.findViewById<View>(R.id.btnPhone))
        login.findViewById<EditText>(R.id.etPhone).setText("5550301")
        // The button is tapped only once it is laid out.
        tap(awaitMain { login.findViewById<TextView>(R.id.tvGetCode).takeIf { it.width > 0 } }!!)
        val code = awaitMain { BackendServer.lastSmsCode("5550301") }!!
        login.findViewById<EditText>(R.id.etCode).setText(code)
        // Only a MainActivity start ends the wait.
        val toMain = awaitMain { (shadowOf(login).nextStartedActivity ?: shadowOf(app).nextStartedActivity)?.takeIf { it.component?.className == MainActivity::class.java.name } }
        Robolectric.buildActivity(MainActivity::class.java, toMain).setup().also { opened += it }

        // Drains starts until one carries a tab extra, which is the start the link caused.
        val target = awaitMain { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.getStringExtra(MainActivity.EXTRA_TAB) != null } }
        assertEquals(Tab.Chats.name, target?.getStringExtra(MainActivity.EXTRA_TAB))
        assertTrue(UserManager.isLoggedIn)
    }
}
