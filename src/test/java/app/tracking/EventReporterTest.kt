package app.tracking

import app.log2.AliyunLogConfig
import app.log2.AppInfo
import backend.BackendServer
import foundation.Foundation
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventReporterTest {

    @After
    fun tearDown() = BackendServer.stop()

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
        Foundation.init(app, app.getSharedPreferences("foundation", 0), Foundation.Config())
        BackendServer.start()
        EventReporter.init(appInfo)
        EventReporter.trackEvent("app", "page_enter", mapOf("source" to "push"))
        Thread.sleep(300)
        assertTrue(BackendServer.uploadedLogs.isEmpty())

        EventReporter.updateReporterConfig(
            AliyunLogConfig("ak", "sk", BackendServer.root + "sls/logs", "events", "mate")
        )
        val end = System.currentTimeMillis() + 10_000
        while (BackendServer.uploadedLogs.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)

        val log = JSONObject(BackendServer.uploadedLogs.single())
        assertEquals("page_enter", log.getString("event_name"))
        assertEquals("device-1", log.getString("device_id"))
        assertEquals("push", JSONObject(log.getString("event_params")).getString("source"))
    }
}
