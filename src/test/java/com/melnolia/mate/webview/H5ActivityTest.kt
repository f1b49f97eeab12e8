/*
 * Tests the JS bridge between web pages and the app under Robolectric's shadow WebView. pageCalls
 * plays a page's callHandler by invoking the bridge object the view registered. answerTo reads the
 * app's reply back from the last JavaScript the view evaluated. Pages are hosted by H5Activity, by
 * H5DialogFragment inside a room, and by the Home tab's web channel; each test checks what the
 * handlers return or which screen they start. A signed-in user from @Before supplies the id and
 * token the answers must carry.
 */
package com.melnolia.mate.webview

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.account.UserManager
import app.anim.VapCacheManager
import backend.BackendServer
import com.melnolia.mate.R
import com.melnolia.mate.home.ui.FeedTabFragment
import com.melnolia.mate.me.ui.ProfileActivity
import com.melnolia.mate.me.ui.RechargeListActivity
import com.melnolia.mate.recharge.RechargeActivity
import com.melnolia.mate.signInUser
import com.melnolia.mate.ui.main.MainActivity
import org.json.JSONArray
import org.json.JSONObject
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

/** What the page's `WebViewJavascriptBridge.callHandler(name, data, cb)` hands to the app. */
internal fun FWebView.pageCalls(handler: String, data: String?, callbackId: String = "") {
    // The app registers its bridge under this name; the page side is played by calling it
    // directly.
    val native = shadowOf(this).getJavascriptInterface("WebViewJavascriptBridgeNative")
    // invoke is looked up by its three String parameters and made accessible before the call.
    native.javaClass.getMethod("invoke", String::class.java, String::class.java, String::class.java)
        .apply { isAccessible = true }
        .invoke(native, handler, data, callbackId)
    // Idling the main looper lets handlers that post to the main thread finish before this
    // returns.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Web pages calling the app through the JS bridge (H5Activity's page, a room's H5 dialog). */
@RunWith(RobolectricTestRunner::class)
class H5ActivityTest {

    private lateinit var me: backend.User

    @Before
    fun signIn() {
        me = signInUser { newUser = false; gender = 1 }
    }

    private fun <T> await(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /** The app's answer to the page's call [callbackId], as the page's callback receives it. */
    private fun FWebView.answerTo(callbackId: String): String? {
        val js = shadowOf(this).lastEvaluatedJavascript ?: return null
        // Only the latest evaluated script is seen, so a reply must be read before another script
        // replaces it; a reply to another id gives null.
        if (!js.startsWith("WebViewJavascriptBridge._reply(\"$callbackId\"")) return null
        // Wraps the reply's arguments in brackets to parse them as a JSON array: _reply("js_1",
        // "{…}"); becomes ["js_1", "{…}"], and element 1 is the data string.
        return JSONArray("[" + js.substringAfter("_reply(").removeSuffix(");") + "]").getString(1)
    }

    private fun openPage(url: String): Pair<H5Activity, FWebView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), H5Activity::class.java)
            .putExtra(H5Activity.TITLE, "Rules").putExtra(H5Activity.URL, url)
        val activity = Robolectric.buildActivity(H5Activity::class.java, intent).setup().get()
        // Waits until the web view is shown and has a height.
        return activity to await { activity.findViewById<FWebView>(R.id.webView)?.takeIf { it.isShown && it.height > 0 } }!!
    }

    @Test
    fun pageLoadsGetsTheSignedInUserFromAppInfoAndClosesItself() {
        val url = BackendServer.root + "h5/rules.html"
        val (activity, web) = openPage(url)
        // Only the start of the loaded URL is compared, so extra parameters after it still pass;
        // the message shows the actual URL.
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.startsWith(url))

        web.pageCalls("appInfo", null, "js_1")
        val info = JSONObject(web.answerTo("js_1")!!)
        assertEquals(me.userId, info.getString("userId"))
        // The token is keyed by the backend's token header name.
        assertEquals(UserManager.getToken(), info.getString(BackendServer.TOKEN_HEADER))

        web.pageCalls("closePage", null)
        // closePage finishes the activity before pageCalls returns.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageGetsItsWholeNumbersSignedAsItWroteThem() {
        val (_, web) = openPage(BackendServer.root + "h5/rules.html")

        web.pageCalls("appSignForWeb", """{"roomNumber":9,"name":"a"}""", "js_4")
        // Keys are sorted and joined as key=value with &, and the salt is appended before hashing:
        // {"roomNumber":9,"name":"a"} is signed as "name=a&roomNumber=9" plus salt, with 9 kept
        // whole rather than written as 9.0.
        assertEquals(VapCacheManager.md5("name=a&roomNumber=9SIGN_SALT_PLACEHOLDER"), JSONObject(web.answerTo("js_4")!!).getString("sign"))
    }

    @Test
    fun pageRoutesToAnotherPageWhichOpensInANewH5Activity() {
        val (_, web) = openPage(BackendServer.root + "h5/list.html")
        val next = BackendServer.root + "h5/detail.html?id=7"

        // The target URL is encoded so its own query stays inside the link's url parameter.
        web.pageCalls("route", "mate://h5?title=Detail&url=" + Uri.encode(next))

        val opened = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(H5Activity::class.java.name, opened?.component?.className)
        assertEquals(next, opened!!.getStringExtra(H5Activity.URL))
        assertEquals("Detail", opened.getStringExtra(H5Activity.TITLE))
    }

    @Test
    fun pageEventsReachTheBackendsEventReportWithTheUser() {
        val (_, web) = openPage(BackendServer.root + "h5/event.html")

        web.pageCalls("addH5Event", """[{"event_name":"h5_share","event_params":{"from":"rank"}}]""")

        @Suppress("UNCHECKED_CAST")
        val event = await {
            // Each report in the backend holds an "events" list; the h5_share event is searched
            // across all of them.
            BackendServer.store.events.flatMap { it["events"] as List<Map<String, Any?>> }.firstOrNull { it["event_name"] == "h5_share" }
        }
        assertNotNull(event)
        assertEquals("rank", (event!!["event_params"] as Map<*, *>)["from"])
        // The app adds the signed-in user's id to the page's event.
        assertEquals(me.userId, event["user_id"])
    }

    @Test
    fun roomDialogAnswersWithTheRoomAndHandsLowBalanceToTheRoom() {
        // A bare FragmentActivity is enough to host the dialog.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val backs = mutableListOf<String>()
        val dialog = H5DialogFragment.create(url = BackendServer.root + "h5/game.html", roomName = "room-9", roomNumber = 9)
        // Records the type of each call the dialog hands back to its room.
        dialog.onBackFunction = { type, _ -> backs += type }
        dialog.show(host.supportFragmentManager, "h5")
        val web = await { dialog.view?.findViewById<FWebView>(R.id.webView) }!!

        web.pageCalls("appInfo", null, "js_2")
        val info = JSONObject(web.answerTo("js_2")!!)
        assertEquals("room-9", info.getString("channelId"))
        // appInfo from the dialog carries the room name and number it was created with.
        assertEquals(9, info.getInt("roomNumber"))

        // A game result with no data is ignored, without closing the app.
        web.pageCalls("tableGamingResult", null)
        web.pageCalls("balanceNotEnough", null)
        // Only balanceNotEnough reached the room, as "recharge"; the empty game result produced no
        // call.
        assertEquals(listOf("recharge"), backs)
        // No screen was started, so the app stayed where it was.
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun pageOpensAUsersProfileAndAMonthsBalanceHistory() {
        val (_, web) = openPage(BackendServer.root + "h5/rank.html")
        val app = RuntimeEnvironment.getApplication()

        web.pageCalls("openUserInfo", "u11")
        val profile = await { shadowOf(app).nextStartedActivity }!!
        assertEquals(ProfileActivity::class.java.name, profile.component?.className)
        // openUserInfo's data is the user id passed to ProfileActivity.
        assertEquals("u11", profile.getStringExtra("userId"))

        web.pageCalls("detailPage", "2026-11")
        val history = await { shadowOf(app).nextStartedActivity }!!
        assertEquals(RechargeListActivity::class.java.name, history.component?.className)
        // detailPage's data is passed through as the "time" extra.
        assertEquals("2026-11", history.getStringExtra("time"))
    }

    @Test
    fun homesWebChannelShowsItsPageWhichRechargesAndGetsTheBalanceBack() {
        // A balance of 250.0 comes back to the page as "250".
        me.balance = 250.0
        val url = BackendServer.root + "h5/events.html"
        // An h5-type channel makes the Home tab show an H5Fragment that loads its URL.
        BackendServer.store.channels += mapOf("channelSlug" to "channel_events", "channelId" to "5", "channelName" to "Events", "channelType" to "h5", "channelUrl" to url)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val web = await {
            val tab = main.supportFragmentManager.findFragmentByTag("Home") as? FeedTabFragment
            tab?.childFragmentManager?.fragments?.filterIsInstance<H5Fragment>()?.firstOrNull()?.view?.findViewById<FWebView>(R.id.webView)
        }!!
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.startsWith(url))

        // navigate with "recharge" opens the recharge page and leaves js_3 unanswered until the
        // wallet reloads.
        web.pageCalls("navigate", "recharge", "js_3")
        val recharge = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }!!
        assertEquals(RechargeActivity::class.java.name, recharge.component?.className)
        Robolectric.buildActivity(RechargeActivity::class.java, recharge).setup()

        // The recharge page reloads the wallet; the web page's pending call gets the balance.
        assertEquals("250", await { web.answerTo("js_3")?.takeIf { it == "250" } })
    }
}
