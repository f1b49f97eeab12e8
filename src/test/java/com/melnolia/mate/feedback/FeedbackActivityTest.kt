/*
 * Runs the feedback page and the server's log request end to end against the in-process backend
 * store, under Robolectric. Each test signs a user in and writes a line through Logger so there is
 * a log to send. It then triggers a submission, either by tapping through FeedbackActivity or by
 * pushing an RTM message as the server user. Both tests poll the store until a feedback record
 * appears, then check its fields and the uploaded objects. The sign-out after each test clears the
 * user state that every test sets up.
 */
package com.melnolia.mate.feedback

import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.account.AppViewModel
import app.account.UserManager
import app.rtm.ChatMessageType
import auth.login.LoginHelper
import backend.ServerPush
import com.melnolia.mate.tap
import com.melnolia.mate.ui.splash.SplashActivity
import io.agora.rtm.RtmClient
import app.logging.Logger
import backend.BackendServer
import com.luck.picture.lib.entity.LocalMedia
import com.melnolia.mate.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import com.melnolia.mate.account.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Feedback with a type, a text and a screenshot; the app's log goes with it. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    /**
     * Each round runs the main-thread work queued so far, then checks done. It returns the first
     * non-null result, or null once 15 s of wall time pass. The 20 ms sleep lets background
     * network and upload threads make progress between rounds.
     */
    private fun <T> await(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun feedbackWithTypeTextAndScreenshotReachesTheBackendWithTheLog() {
        // The account and its token come straight from the store, so the app's requests carry a
        // token the store issued, without going through a login screen.
        val me = BackendServer.store.newUser().apply { newUser = false; gender = 1 }
        UserManager.userInfo = UserInfo(userId = me.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(me))
        UserManager.saveUserInfo()
        // Signed in, the app has the server's config (storage for uploads) before any page opens.
        AppViewModel.fetchConfig()
        // A timeout makes await return null, so this fails the test if the config never arrives.
        assertNotNull(await { AppViewModel.config })
        // Logged before the page opens, so the log sent with the feedback holds this line.
        Logger.e("FeedbackActivityTest", "payment stuck")

        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val types = activity.findViewById<RecyclerView>(R.id.rev)
        // Taps the fourth cell of the type list; its type reaches the server as "Payment".
        tap(types.getChildAt(3))
        // The padding spaces are trimmed before sending; the server gets "Recharge did not
        // arrive".
        activity.findViewById<EditText>(R.id.etDesc).setText("  Recharge did not arrive  ")
        // The picture selector hands back the chosen screenshot.
        val shot = File(activity.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // onResult is called directly in place of the picture selector, with cutPath pointing at a
        // three-byte file in the cache.
        activity.onResult(listOf(LocalMedia().apply { cutPath = shot.absolutePath }))
        val pics = activity.findViewById<RecyclerView>(R.id.revPic)
        // Waits until the picture list's adapter reports exactly 2 items once the single
        // screenshot has been added.
        assertNotNull(await { pics.adapter!!.itemCount.takeIf { it == 2 } })

        tap(activity.findViewById<android.view.View>(R.id.tvSubmit))

        // The !! turns a 15 s timeout into a failure.
        val sent = await { BackendServer.store.feedbacks.firstOrNull() }!!
        assertEquals("Payment", sent["errorType"])
        assertEquals("Recharge did not arrive", sent["errorInfo"])
        val shotKey = sent["imgs"] as String
        assertTrue(shotKey, shotKey.endsWith(".png") && shotKey.contains("user/feedback/${me.userId}/"))
        assertTrue(BackendServer.store.objects.keys.any { it.endsWith(shotKey) })
        // The log file went up first; its address travels as the path.
        val logKey = BackendServer.store.objects.keys.first { it.endsWith(".zip") }
        // Only the zip's file name is compared, because the path sent is a full address while the
        // store key is an object path.
        assertTrue(sent["path"] as String, (sent["path"] as String).endsWith(logKey.substringAfterLast('/')))
        assertEquals("Thanks for your feedback", await { ShadowToast.getTextOfLatestToast() })
        // Advances the main looper's clock 500 ms so that a delayed close can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(activity.isFinishing)
    }

    @After
    fun signOut() = LoginHelper.exitApp()

    @Test
    fun theServersLogRequestOverRtmUploadsTheLogWithItsOrder() {
        // The app restarts with a stored user: auto-login signs in to RTM.
        val me = signInUser { newUser = false; gender = 1 }
        // Dropping the in-memory user and reloading it from the saved copy makes the splash screen
        // see a cold start with a stored user.
        UserManager.userInfo = null
        UserManager.loadCachedUser()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Waits for the splash to start its next screen, after which auto-login has run.
        assertNotNull(awaitMain { shadowOf(splash).nextStartedActivity })
        Logger.e("FeedbackActivityTest", "order 42 failed")

        // The message field is itself a JSON string, nested inside the JSON envelope that is sent
        // to the peer.
        val request = mapOf("type" to ChatMessageType.ReportExceptionLog.type, "message" to BackendServer.gson.toJson(mapOf("orderId" to 42)))
        RtmClient.serverSendMessageToPeer(ServerPush.SERVER_USER_ID, me.userId, BackendServer.gson.toJson(request))

        val sent = await { BackendServer.store.feedbacks.firstOrNull() }!!
        // orderId comes back as some Number type, so it is compared as a double with zero
        // tolerance: 42 becomes 42.0.
        assertEquals(42.0, (sent["orderId"] as Number).toDouble(), 0.0)
        assertTrue(BackendServer.store.objects.keys.any { it.endsWith(".zip") })
    }
}
