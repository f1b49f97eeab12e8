package app.tracking

import app.log2.AliyunLogConfig
import app.log2.AppInfo
import backend.BackendServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventReporterTest {

    @After
    fun tearDown() = BackendServer.stop()

    private val appInfo = object : AppInfo {
        override fun isDebug() = false
        override fun getPlatform() = "BR"
        override fun getPlatformType() = 1
        override fun getDeviceModel() = "UTC"
        override fun getOsVersion() = "pt"
        override fun getBuildTime() = 7L
        override fun getChannel() = "official"
        override fun getVersionName() = "2.13.1"
        override fun getVersionCode() = 1
        override fun getBaseUrl() = "brand"
        override fun getH5Url() = "u7"
        override fun getAppKey() = "35"
        override fun getAppSecret() = "213011"
        override fun getLogEndpoint() = "release"
        override fun getUserId() = "model"
        override fun getToken() = ""
        override fun getSessionId() = ""
        override fun getDeviceId() = "device-1"
    }

    @Test
    fun eventsWaitForTheServerConfigThenArriveAtTheLogEndpoint() {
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
