/*
 * Drives the profile-completion screen under Robolectric for a user who has just signed in. The
 * user fills the nickname, picks a gender, optionally types an invite code, then taps Next. The
 * happy path checks three places: the main-screen start the screen issues, the backend's user
 * record returned by signInUser, and UserManager's cached copy. The refusal path checks that a
 * server error only shows as a toast and changes none of them.
 */
package com.melnolia.mate.ui.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.account.UserManager
import com.melnolia.mate.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import com.melnolia.mate.tap
import com.melnolia.mate.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A new user from sign-in completes the profile (nickname, gender, invite code), then the main screen. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(): ProfileEditActivity =
        Robolectric.buildActivity(ProfileEditActivity::class.java, Intent(app, ProfileEditActivity::class.java)).setup().get()

    @Test
    fun nicknameGenderAndInviteCodeAreRegisteredThenMainOpens() {
        val user = signInUser()
        val screen = open()
        val next = screen.findViewById<View>(R.id.tvNext)

        screen.findViewById<EditText>(R.id.etNickname).setText("Mia")
        // Next needs both a nickname and a gender, so a nickname alone leaves it disabled.
        assertFalse(next.isEnabled)
        tap(screen.findViewById<View>(R.id.radioFeMale))
        assertTrue(next.isEnabled)
        val invite = screen.findViewById<EditText>(R.id.etInviteCode)
        invite.setText("ab12c")
        // The field upper-cases what is typed: "ab12c" reads back as "AB12C".
        assertEquals("AB12C", invite.text.toString())
        tap(next)

        val main = awaitMain { shadowOf(app).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, main?.component?.className)
        assertEquals("completion_profile", main!!.getStringExtra(MainActivity.EXTRA_THIRD_PARAMS))
        assertTrue(screen.isFinishing)
        assertEquals("Mia", user.nickName)
        // Picking radioFeMale is stored as gender 2 in the backend record.
        assertEquals(2, user.gender)
        // The invite code ends up in the record's doorbell field.
        assertEquals("AB12C", user.doorbell)
        assertFalse(user.newUser)
        assertEquals("Mia", UserManager.userInfo?.nickName)
    }

    @Test
    fun aNicknameTheServerRefusesIsShownAndTheScreenStays() {
        val user = signInUser()
        val screen = open()
        screen.findViewById<EditText>(R.id.etNickname).setText("M".repeat(40))
        tap(screen.findViewById<View>(R.id.radioMale))

        tap(screen.findViewById<View>(R.id.tvNext))

        assertEquals("nickname too long", awaitMain { ShadowToast.getTextOfLatestToast() })
        assertFalse(screen.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        // newUser is still true, which shows the refused profile was never saved.
        assertTrue(user.newUser)
    }
}
