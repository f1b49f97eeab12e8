package app.http

import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HttpRequestsTest {

    @Test
    fun aServerThatAcceptsButNeverAnswersGivesNull() {
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { server ->
            // Accepts the connection and holds it open without writing a byte.
            var accepted: Socket? = null
            Thread { accepted = runCatching { server.accept() }.getOrNull() }.apply { isDaemon = true }.start()
            try {
                // A blocked socket read ignores interrupts, so the fetch runs off the test thread
                // and a fetch that never returns fails here with a TimeoutException.
                val result = CompletableFuture.supplyAsync { HttpRequests.fetch("http://127.0.0.1:${server.localPort}/") }
                assertNull(result.get(30, TimeUnit.SECONDS))
            } finally {
                accepted?.close()
            }
        }
    }
}
