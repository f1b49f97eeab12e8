/*
 * Opens MoreSettingActivity for a signed-in user, taps the account row and reads the
 * CancelAccountDialog found by its simple class name. Its confirm button starts disabled. The test
 * waits until the button becomes enabled and taps it. It then expects LoginActivity to start, the
 * backend user to be marked deleted and UserManager to report logged out.
 */
package com.melnolia.mate.me.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.account.UserManager
import com.melnolia.mate.me.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import com.melnolia.mate.me.ui.dialog.CancelAccountDialog
import com.melnolia.mate.tap
import com.melnolia.mate.ui.login.LoginActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Delete account confirms only after its countdown, then deletes the account and returns to login. */
@RunWith(RobolectricTestRunner::class)
class MoreSettingActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Skips other started intents and keeps waiting for one that opens LoginActivity, returning
     * awaitMain's result.
     */
    private fun loginOpened() = awaitMain { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name } }

    @Test
    fun deleteAccountConfirmsOnlyAfterTheCountdownThenDeletesAndLogsOut() {
        val me = signInUser()
        val controller = Robolectric.buildActivity(MoreSettingActivity::class.java).setup()
        val act = controller.get()
        tap(act.findViewById<View>(R.id.rl_account))
        val dialog = awaitMain { (act as FragmentActivity).supportFragmentManager.findFragmentByTag(CancelAccountDialog::class.java.simpleName)?.view }!!
        val confirm = dialog.findViewById<TextView>(R.id.tv_confirm)
        // Disabled right after the dialog appears, before its countdown has run.
        assertFalse(confirm.isEnabled)

        // Waits, passing 50 to awaitMain, until the countdown enables the button, then taps it.
        tap(awaitMain(50) { confirm.takeIf { it.isEnabled } }!!)

        assertTrue(loginOpened() != null)
        assertTrue(me.deleted)
        assertFalse(UserManager.isLoggedIn)
        controller.destroy()
    }
}
