package com.melnolia.mate.ui.login

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
import backend.BackendServer
import com.facebook.FacebookActivity
import com.facebook.login.LoginClient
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** J2: sign-in with LINE (the social path), the country picker feeding the phone sign-in's country code. */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun signedOut() {
        UserManager.clearUserInfo()
    }

    @After
    fun close() {
        LineLoginApi.setSignedInAccount(null)
        opened.forEach { it.close() }
    }

    private fun <A : Activity> open(type: Class<A>, intent: android.content.Intent? = null): A =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    private fun mainOpened() = awaitMain { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name } }

    @Test
    fun lineAccountSignsInStoresTheUserAndOpensMain() {
        // A returning LINE user; the stand-in hands back its LINE account.
        val known = BackendServer.store.newUser().apply { thirdPartyId = "1:line-42"; newUser = false; gender = 2 }
        LineLoginApi.setSignedInAccount(LineProfile("line-42", "Lina", Uri.parse("https://img.example/lina.png")))
        val login = open(LoginActivity::class.java)

        tap(login.findViewById<View>(R.id.btnLine))
        val toLine = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(toLine.intent, Activity.RESULT_OK, toLine.intent)

        assertNotNull(mainOpened())
        assertEquals(known.userId, UserManager.userInfo?.userId)
        UserManager.userInfo = null
        UserManager.loadCachedUser()
        assertEquals(known.userId, UserManager.userInfo?.userId)
    }

    @Test
    fun countryPickedInThePickerIsThePhoneSignInsCountryCode() {
        val known = BackendServer.store.newUser().apply { phone = "9171234567"; mobileCountry = "63"; newUser = false; gender = 1 }
        val login = open(LoginActivity::class.java)
        tap(login.findViewById<View>(R.id.btnPhone))
        tap(awaitMain { login.findViewById<View>(R.id.tvMcc).takeIf { it.width > 0 } }!!)
        val toPicker = shadowOf(login).nextStartedActivityForResult
        val picker = open(SelectCountryActivity::class.java, toPicker.intent)
        val list = picker.findViewById<RecyclerView>(R.id.recy)
        val philippines = awaitMain { (0 until list.childCount).map { list.getChildAt(it) as TextView }.firstOrNull { it.text.startsWith("Philippines") } }!!
        tap(philippines)
        shadowOf(login).receiveResult(toPicker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("+63", login.findViewById<TextView>(R.id.tvMcc).text.toString())

        login.findViewById<EditText>(R.id.etPhone).setText("9171234567")
        tap(login.findViewById<View>(R.id.tvGetCode))
        login.findViewById<EditText>(R.id.etCode).setText(awaitMain { BackendServer.lastSmsCode("9171234567") })

        assertNotNull(mainOpened())
        assertEquals(known.userId, UserManager.userInfo?.userId)
    }

    @Test
    fun facebookOpensTheSdksSignInWhoseFailureIsShownToTheUser() {
        val login = open(LoginActivity::class.java)

        tap(login.findViewById(R.id.btnFacebook))
        val toFacebook = shadowOf(login).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, toFacebook.intent.component?.className)

        // The SDK's screen hands its failure back to the app's callback manager.
        val request = toFacebook.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<LoginClient.Request>("request")
        val failed = android.content.Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createErrorResult(request, "Login failed", "account locked"))
        shadowOf(login).receiveResult(toFacebook.intent, Activity.RESULT_OK, failed)

        assertEquals("Login failed: account locked", awaitMain { ShadowToast.getTextOfLatestToast() })
        assertEquals(null, UserManager.userInfo)
    }
}
