/*
 * A Robolectric test of FileDownloader against the local test backend. Files are uploaded by PUT,
 * downloaded into FileCacheManager's Effects cache path, and checked against a given MD5. waitFor
 * drains the main looper while it polls, and tearDown stops the backend after each test.
 */
package app.download

import android.os.Looper
import backend.BackendServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FileDownloaderTest {

    @After
    fun tearDown() = BackendServer.stop()

    private fun put(url: String, bytes: ByteArray) {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.outputStream.use { it.write(bytes) }
        // Stops the test at once if the backend did not accept the upload.
        assertEquals(200, connection.responseCode)
        connection.disconnect()
    }

    /**
     * Gives 32 lowercase hex digits, two for each of the 16 digest bytes.
     */
    private fun md5(bytes: ByteArray) =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * Polls for up to 10 s and drains the main looper each round so posted callbacks can set the
     * flag. The last drain runs callbacks posted after the final check.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun downloadLandsInTheCacheAndAWrongMd5Fails() {
        BackendServer.start()
        val url = BackendServer.root + "files/effect.svga"
        // 20 000 bytes of a repeating 0 to 250 pattern, compared byte for byte after download.
        val bytes = ByteArray(20_000) { (it % 251).toByte() }
        put(url, bytes)
        // Called after the first upload and before any download.
        FileDownloader.initNetwork()

        var file: File? = null
        FileDownloader.downloadFile(url, FileCacheType.Effects, md5 = md5(bytes), onSuccess = { file = it })
        waitFor { file != null }
        // On success, the file returned is the cache path for that url and type.
        assertEquals(FileCacheManager.getCacheFile(url, FileCacheType.Effects), file)
        assertArrayEquals(bytes, file!!.readBytes())

        val other = BackendServer.root + "files/other.svga"
        put(other, bytes)
        var failed = false
        // The hash of a single byte does not match the uploaded bytes, so the download fails and
        // leaves no cached file.
        FileDownloader.downloadFile(other, FileCacheType.Effects, md5 = md5(byteArrayOf(1)), onFail = { failed = true })
        waitFor { failed }
        assertTrue(failed)
        assertFalse(FileCacheManager.getCacheFile(other, FileCacheType.Effects).exists())
    }
}
