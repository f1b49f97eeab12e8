/*
 * Tests LoginActivity's LINE, Facebook and phone sign-in against the BackendServer store. For the
 * social paths, an account is placed with setSignedInAccount and the button is tapped. The
 * activity-for-result intent that follows is fed back as RESULT_OK through receiveResult, and the
 * test then checks which screen starts and which user UserManager holds. For phone sign-in,
 * SelectCountryActivity's result sets the country code, and the SMS code is read from
 * BackendServer.lastSmsCode. Each test starts signed out and afterwards clears both social
 * accounts, logs Facebook out and closes its activities.
 */
package com.melnolia.mate.ui.login

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
import backend.BackendServer
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.linecorp.linesdk.LineProfile
import com.linecorp.linesdk.auth.LineLoginApi
import com.melnolia.mate.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.tap
import com.melnolia.mate.ui.login.country.SelectCountryActivity
import com.melnolia.mate.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Sign-in with LINE and Facebook (the social paths), the country picker feeding the phone sign-in's country code. */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun signedOut() {
        // Starts each test with no stored user, so the null userInfo check in the cancel test
        // reflects only that test.
        UserManager.clearUserInfo()
    }

    @After
    fun close() {
        // Clears the accounts placed for LINE and Facebook, so that one test's account cannot sign
        // in during another.
        LineLoginApi.setSignedInAccount(null)
        LoginManager.setSignedInAccount(null)
        LoginManager.getInstance().logOut()
        opened.forEach { it.close() }
    }

    /**
     * A null intent lets Robolectric build its default intent for the activity; the controller is
     * registered so that close tears it down.
     */
    private fun <A : Activity> open(type: Class<A>, intent: android.content.Intent? = null): A =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    /**
     * Pops intents from the application's queue, skipping any that are not for MainActivity.
     */
    private fun mainOpened() = awaitMain { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name } }

    @Test
    fun lineAccountSignsInStoresTheUserAndOpensMain() {
        // A returning LINE user; the stand-in hands back its LINE account.
        val known = BackendServer.store.newUser().apply { thirdPartyId = "1:line-42"; newUser = false; gender = 2 }
        // The server user's thirdPartyId is this LINE id with the "1:" prefix, which is how the
        // sign-in is expected to find that returning user.
        LineLoginApi.setSignedInAccount(LineProfile("line-42", "Lina", Uri.parse("https://img.example/lina.png")))
        val login = open(LoginActivity::class.java)

        tap(login.findViewById<View>(R.id.btnLine))
        val toLine = shadowOf(login).nextStartedActivityForResult
        // The request intent is passed back as the result data too, and RESULT_OK marks the LINE
        // step as successful.
        shadowOf(login).receiveResult(toLine.intent, Activity.RESULT_OK, toLine.intent)

        assertNotNull(mainOpened())
        assertEquals(known.userId, UserManager.userInfo?.userId)
        // Clearing the in-memory user and reloading from cache shows that the signed-in user was
        // also stored, not only held in memory.
        UserManager.userInfo = null
        UserManager.loadCachedUser()
        assertEquals(known.userId, UserManager.userInfo?.userId)
    }

    @Test
    fun countryPickedInThePickerIsThePhoneSignInsCountryCode() {
        // An existing user with this phone number and country "63", so the phone sign-in below is
        // expected to log in rather than sign up.
        val known = BackendServer.store.newUser().apply { phone = "9171234567"; mobileCountry = "63"; newUser = false; gender = 1 }
        val login = open(LoginActivity::class.java)
        tap(login.findViewById<View>(R.id.btnPhone))
        // Waits for tvMcc to be laid out with a width, after the phone form has been shown.
        tap(awaitMain { login.findViewById<View>(R.id.tvMcc).takeIf { it.width > 0 } }!!)
        val toPicker = shadowOf(login).nextStartedActivityForResult
        val picker = open(SelectCountryActivity::class.java, toPicker.intent)
        val list = picker.findViewById<RecyclerView>(R.id.recy)
        // Only rows the list has laid out are searched, for the first one whose text starts with
        // "Philippines".
        val philippines = awaitMain { (0 until list.childCount).map { list.getChildAt(it) as TextView }.firstOrNull { it.text.startsWith("Philippines") } }!!
        tap(philippines)
        // The picker's result code and intent are handed to login by hand, since Robolectric does
        // not deliver them between the two activities.
        shadowOf(login).receiveResult(toPicker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("+63", login.findViewById<TextView>(R.id.tvMcc).text.toString())

        login.findViewById<EditText>(R.id.etPhone).setText("9171234567")
        tap(login.findViewById<View>(R.id.tvGetCode))
        // The code the server last sent to this number is entered; no further tap follows, so the
        // app is expected to sign in once the code is filled.
        login.findViewById<EditText>(R.id.etCode).setText(awaitMain { BackendServer.lastSmsCode("9171234567") })

        assertNotNull(mainOpened())
        assertEquals(known.userId, UserManager.userInfo?.userId)
    }

    @Test
    fun facebookAccountSignsUpAsANewUserAndOpensProfileCompletion() {
        LoginManager.setSignedInAccount(Profile("fb-77", "Fiona", Uri.parse("https://img.example/fiona.png")))
        val login = open(LoginActivity::class.java)

        tap(login.findViewById(R.id.btnFacebook))
        val toFacebook = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(toFacebook.intent, Activity.RESULT_OK, toFacebook.intent)

        assertNotNull(awaitMain { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == ProfileEditActivity::class.java.name } })
        // single() requires exactly one server user created with this Facebook id under the "3:"
        // prefix.
        val user = BackendServer.store.users.values.single { it.thirdPartyId == "3:fb-77" }
        // The new user's nickname and avatar are expected to come from the Facebook Profile.
        assertEquals(listOf("Fiona", "https://img.example/fiona.png"), listOf(user.nickName, user.avatarUrl))
        assertEquals(user.userId, UserManager.userInfo?.userId)
    }

    @Test
    fun facebookWithNoAccountIsCancelledBackToLogin() {
        val login = open(LoginActivity::class.java)

        tap(login.findViewById(R.id.btnFacebook))
        // A dialog is expected to be showing once the Facebook button is tapped.
        assertNotNull(awaitMain { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } })
        val toFacebook = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(toFacebook.intent, Activity.RESULT_OK, toFacebook.intent)

        // With no Facebook account placed, the result must dismiss that dialog, with no toast, no
        // signed-in user, and the Facebook button still shown.
        assertNotNull(awaitMain { ShadowDialog.getLatestDialog().takeIf { !it.isShowing } })
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(UserManager.userInfo)
        assertTrue(login.findViewById<View>(R.id.btnFacebook).isShown)
    }
}
