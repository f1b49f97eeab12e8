/*
 * Checks EventReporter's route to the log endpoint against the local BackendServer. The first test
 * shows that a tracked event is held while no AliyunLogConfig has been given. Once
 * updateReporterConfig points the reporter at BackendServer's sls/logs path, that event is
 * uploaded once, carrying the device id and its params. The second test runs the real start from
 * SplashActivity to MainActivity, switches the Me tab's online status to busy, and finds the
 * online_status_change log along with the auto-login event in the stored event batches. tearDown
 * stops the server after each test.
 */
package app.tracking

import android.view.View
import app.log2.AliyunLogConfig
import app.log2.AppInfo
import app.ui.Tab
import backend.BackendServer
import backend.Seed
import com.google.android.material.tabs.TabLayout
import com.melnolia.mate.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import com.melnolia.mate.tap
import com.melnolia.mate.ui.main.MainActivity
import com.melnolia.mate.ui.splash.SplashActivity
import foundation.Foundation
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventReporterTest {

    @After
    fun tearDown() = BackendServer.stop()

    /**
     * Fixed device and app values for the reporter. Of these, only deviceId is asserted, as
     * device_id in the uploaded log.
     */
    private val appInfo = object : AppInfo {
        override val isDebug = false
        override val platform = "BR"
        override val platformType = 1
        override val deviceModel = "UTC"
        override val osVersion = "pt"
        override val buildTime = 7L
        override val channel = "official"
        override val versionName = "2.13.1"
        override val versionCode = 1
        override val baseUrl = "brand"
        override val h5Url = "u7"
        override val appKey = "35"
        override val appSecret = "213011"
        override val logEndpoint = "release"
        override val userId = "model"
        override val token = ""
        override val sessionId = ""
        override val deviceId = "device-1"
    }

    @Test
    fun eventsWaitForTheServerConfigThenArriveAtTheLogEndpoint() {
        val app = RuntimeEnvironment.getApplication()
        // Foundation is set up with its own preferences file before the server and the reporter
        // start.
        Foundation.init(app, app.getSharedPreferences("foundation", 0), Foundation.Config())
        BackendServer.start()
        EventReporter.init(appInfo)
        EventReporter.trackEvent("app", "page_enter", mapOf("source" to "push"))
        // After 300 ms nothing has been uploaded, because the event waits while no config is set.
        Thread.sleep(300)
        assertTrue(BackendServer.uploadedLogs.isEmpty())

        // The endpoint is the local server's root plus sls/logs, so the held event should now be
        // delivered there.
        EventReporter.updateReporterConfig(
            AliyunLogConfig("ak", "sk", BackendServer.root + "sls/logs", "events", "mate")
        )
        // Polls every 20 ms for up to 10 s, because the upload happens off the test thread.
        val end = System.currentTimeMillis() + 10_000
        while (BackendServer.uploadedLogs.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)

        // single() requires that the held event was uploaded exactly once.
        val log = JSONObject(BackendServer.uploadedLogs.single())
        assertEquals("page_enter", log.getString("event_name"))
        assertEquals("device-1", log.getString("device_id"))
        // event_params is itself a JSON string inside the log, so it is parsed a second time to
        // read source.
        assertEquals("push", JSONObject(log.getString("event_params")).getString("source"))
    }

    /** As the app runs it: the start's auto-login reports itself and fetches the log settings; a Me tab event then reaches them. */
    @Test
    fun theStartPointsTheUploaderAtTheServersLogEndpointAndTheMeTabsStatusSwitchArrives() {
        val app = RuntimeEnvironment.getApplication()
        // Seeds a returning user with these profile fields, so that the splash goes on to
        // MainActivity, which the next line waits for.
        val me = signInUser { newUser = false; gender = 1; userType = 1; lineStatus = Seed.LINE_IDLE }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The start may be recorded on the splash activity or on the application, so both are
        // checked; the !! fails the test if neither appears in time.
        val toMain = awaitMain { shadowOf(splash.get()).nextStartedActivity ?: shadowOf(app).nextStartedActivity }!!
        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        main.findViewById<TabLayout>(R.id.main_tabs).getTabAt(Tab.Me.index)!!.select()
        // Waits until the status control is shown and measured before tapping it, because tap
        // needs a laid-out view.
        tap(awaitMain { main.findViewById<View>(R.id.spll_state)?.takeIf { it.isShown && it.width > 0 } }!!)
        // The status choices open in a popup window. Its busy row is tapped once it has a width.
        tap(awaitMain { shadowOf(app).latestPopupWindow?.contentView?.findViewById<View>(R.id.ll_busy)?.takeIf { it.width > 0 } }!!)

        // Other events may also be uploaded, so this picks the first log named
        // online_status_change.
        val log = awaitMain { BackendServer.uploadedLogs.map(::JSONObject).firstOrNull { it.getString("event_name") == "online_status_change" } }!!
        assertEquals(me.userId, log.getString("user_id"))
        assertEquals(Seed.LINE_BUSY, JSONObject(log.getString("event_params")).getInt("line_status"))
        @Suppress("UNCHECKED_CAST")
        val reported = BackendServer.store.events.flatMap { it["events"] as List<Map<String, Any?>> }.map { it["event_name"] }
        assertTrue(reported.toString(), "user_automatic_login" in reported)
    }
}
