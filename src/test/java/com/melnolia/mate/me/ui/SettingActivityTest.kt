/*
 * Exercises the rows of SettingActivity in Robolectric with a signed-in user. Every row action is
 * driven by two taps in a row, and the screen it opens is read from a started-activity queue (the
 * application's for login, the activity's for the others). The do-not-disturb switch is checked by
 * reading the user object that signInUser returned. Log out is checked across LoginHelper's
 * auto-login state, RTM messaging, UserManager and AppDataPrefs. The version check reads
 * BackendServer.store.newerRelease and shows either a toast or an UpgradeDialog.
 */
package com.melnolia.mate.me.ui

import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import app.account.UserManager
import app.storage.AppDataPrefs
import app.upgrade.UpgradeDialog
import auth.login.LoginHelper
import auth.login.LoginState
import backend.BackendServer
import io.agora.rtm.RtmClient
import com.melnolia.mate.awaitMain
import com.melnolia.mate.feedback.FeedbackActivity
import com.melnolia.mate.me.R
import com.melnolia.mate.signInUser
import com.melnolia.mate.tap
import com.melnolia.mate.ui.login.LoginActivity
import com.melnolia.mate.webview.H5Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Do-not-disturb is saved on the server, log out returns to login, version check, terms page, support and more-settings rows. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    /**
     * Controllers added here are closed after each test by close.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun close() = opened.forEach { it.close() }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Reads the application's queue rather than the activity's. Each nextStartedActivity call pops
     * one intent, and takeIf turns any intent other than LoginActivity's into null, so the wait
     * goes on to the next one.
     */
    private fun loginOpened() = awaitMain { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name } }

    @Test
    fun doNotDisturbIsSavedAndLogOutOpensLogin() {
        // disturbStatus starts at 2; the switch tap is expected to change the value on the same
        // user object to 1 and to leave the switch checked.
        val me = signInUser { disturbStatus = 2 }
        val act = Robolectric.buildActivity(SettingActivity::class.java).setup().also { opened += it }.get()
        val swit = act.findViewById<CompoundButton>(R.id.swit)

        tap(swit)
        assertEquals(1, awaitMain { me.disturbStatus.takeIf { it == 1 } })
        assertTrue(swit.isChecked)

        val logOut = act.findViewById<View>(R.id.tv_logOut)
        tap(logOut)
        tap(logOut)
        assertTrue(loginOpened() != null)
        // Besides opening login, log out must leave UserManager reporting no signed-in user.
        assertFalse(UserManager.isLoggedIn)
    }

    /**
     * Two taps on the same view, as every row in these tests is driven.
     */
    private fun doubleClick(v: View) = repeat(2) { tap(v) }

    @Test
    fun logOutEndsTheRtmSessionAndTheSavedAutoLogin() {
        val me = signInUser()
        // The app's start signs the saved user in again: RTM logged in, auto-login done.
        LoginHelper.tryAutoLogin()
        // Blocks until the auto-login started above reaches LoginState.LoggedIn, so that log out
        // below has an RTM session and auto-login state to end.
        awaitMain { LoginHelper.requireAutoLoginState().state as? LoginState.LoggedIn }!!
        // Puts a marker value under KEY_OPEN_APP_TIME so that its removal by log out can be
        // asserted at the end.
        AppDataPrefs.put(app, AppDataPrefs.KEY_OPEN_APP_TIME, 1L)
        val act = Robolectric.buildActivity(SettingActivity::class.java).setup().also { opened += it }.get()

        repeat(2) { tap(act.findViewById(R.id.tv_logOut)) }

        assertTrue(loginOpened() != null)
        // Log out is expected to return the auto-login state to Idle, not leave it at LoggedIn.
        assertEquals(LoginState.Idle, LoginHelper.requireAutoLoginState().state)
        // A message sent from the server to this user's RTM id is expected to fail, returning
        // false, once the user is logged out.
        assertFalse("RTM still logged in", RtmClient.serverSendMessageToPeer("server", me.userId, "{}"))
        assertFalse(AppDataPrefs.contains(app, AppDataPrefs.KEY_OPEN_APP_TIME))
    }

    @Test
    fun versionCheckWithNoNewerReleaseSaysTheAppIsTheLatest() {
        signInUser()
        val act = Robolectric.buildActivity(SettingActivity::class.java).setup().also { opened += it }.get()

        doubleClick(act.findViewById<View>(R.id.rl_check_version))

        assertEquals(act.getString(R.string.text_app_no_new_version), awaitMain { ShadowToast.getTextOfLatestToast() })
        // No dialog of any kind may appear when there is no newer release, only the toast above.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun versionCheckShowsTheServersUpgradeOffer() {
        signInUser()
        // The release record the server offers; the dialog below must show its updateContent as
        // the body text.
        BackendServer.store.newerRelease = mapOf("versionNum" to 99, "versionShow" to "9.9.0", "updateContent" to "Faster rooms", "downloadUrl" to "https://static.example/mate.apk", "forceUpdate" to 0)
        val act = Robolectric.buildActivity(SettingActivity::class.java).setup().also { opened += it }.get()

        doubleClick(act.findViewById<View>(R.id.rl_check_version))

        val dialog = awaitMain { ShadowDialog.getLatestDialog() as? UpgradeDialog }!!
        assertTrue(dialog.isShowing)
        // The confirm button of the UpgradeDialog carries the text_upgrade string.
        assertEquals(act.getString(R.string.text_upgrade), dialog.findViewById<TextView>(R.id.tvConfirm).text.toString())
        assertEquals("Faster rooms", dialog.findViewById<TextView>(R.id.tvContent).text.toString())
    }

    @Test
    fun termsRowOpensTheTermsPage() {
        signInUser()
        val act = Robolectric.buildActivity(SettingActivity::class.java).setup().also { opened += it }.get()

        doubleClick(act.findViewById<View>(R.id.rl_terms_service))

        // Builds the H5Activity from the intent the settings screen started, since Robolectric
        // does not launch it.
        val page = Robolectric.buildActivity(H5Activity::class.java, shadowOf(act).nextStartedActivity).setup().also { opened += it }.get()
        val web = awaitMain { page.findViewById<WebView>(com.melnolia.mate.webview.R.id.webView) }!!
        // startsWith lets the loaded URL carry extra query parameters, and the URL itself is the
        // failure message.
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.startsWith("https://static.example/service/terms_service.html"))
    }

    @Test
    fun supportAndMoreSettingsRowsOpenTheirScreens() {
        signInUser()
        val act = Robolectric.buildActivity(SettingActivity::class.java).setup().also { opened += it }.get()

        // map keeps row order, so the list compares screen by screen; a row that starts nothing
        // yields null and fails the comparison.
        val screens = listOf(R.id.rl_question, R.id.tv_more_setting).map { doubleClick(act.findViewById(it)); shadowOf(act).nextStartedActivity?.component?.className }
        assertEquals(listOf(FeedbackActivity::class.java.name, MoreSettingActivity::class.java.name), screens)
    }
}
