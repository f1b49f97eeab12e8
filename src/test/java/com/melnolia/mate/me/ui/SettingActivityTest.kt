package com.melnolia.mate.me.ui

import android.view.View
import android.widget.CompoundButton
import app.account.UserManager
import com.melnolia.mate.me.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import com.melnolia.mate.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J23: do-not-disturb is saved on the server, log out returns to login. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun loginOpened() = awaitMain { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name } }

    @Test
    fun doNotDisturbIsSavedAndLogOutOpensLogin() {
        val me = signInUser { disturbStatus = 2 }
        val act = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val swit = act.findViewById<CompoundButton>(R.id.swit)

        swit.performClick()
        assertEquals(1, awaitMain { me.disturbStatus.takeIf { it == 1 } })
        assertTrue(swit.isChecked)

        val logOut = act.findViewById<View>(R.id.tv_logOut)
        logOut.performClick()
        logOut.performClick()
        assertTrue(loginOpened() != null)
        assertFalse(UserManager.isLoggedIn)
    }
}
