/*
 * Runs blocking HTTP GET and form-encoded POST requests on a shared thread pool and hands the
 * response text to callbacks on the main thread. get and post wrap a request in GetTask or
 * PostTask. submit runs doInBackground on the pool, then posts onPostExecute to the main Handler,
 * which turns a null body into onError. The pool and Handler are built lazily on first use. The
 * retry variants wrap the caller's callback so that each failure schedules a new request after a
 * delay until the retry count reaches zero.
 */
package app.http

import android.os.Handler
import android.os.Looper
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object HttpRequests {
    @JvmField
    var executor: ThreadPoolExecutor? = null

    @JvmField
    var mainHandler: Handler? = null

    @JvmField
    val executorLazy = lazy {
        // Keeps 3 core threads and allows up to 8, with extra threads stopping after 10 s idle.
        // Because the queue holds 100 tasks, threads beyond 3 start only once the queue is full.
        // With 8 threads busy and 100 tasks queued, execute throws RejectedExecutionException
        // under the default policy.
        ThreadPoolExecutor(
            3,
            8,
            10,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(100)
        )
    }

    @JvmField
    val mainHandlerLazy = lazy { Handler(Looper.getMainLooper()) }

    interface ResponseCallback {
        fun onSuccess(result: String?)
        fun onError()
    }

    open class BackgroundTask {
        open fun doInBackground(){}
        open fun onPostExecute(){}
    }

    fun fetch(url: String?): String? {
        var res: String? = null
        try {
            // Any exception makes fetch return null, including a null or malformed url and, with
            // HttpURLConnection, reading inputStream when the status is 400 or above.
            val conn =
                FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as HttpURLConnection
            conn.useCaches = false
            // Both timeouts are 5000 ms, so a stalled connect or read fails after about 5 s.
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            conn.requestMethod = "GET"
            try {
                res = readStream(conn.inputStream)
                conn.inputStream.close()
            } finally {
                // Runs whether or not the read threw, releasing the connection before any
                // exception reaches the outer catch.
                conn.errorStream?.close()
                conn.disconnect()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return res
    }

    fun send(url: String?, body: ByteArray): String? {
        var response: String? = null
        try {
            val connection =
                FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as HttpURLConnection
            connection.useCaches = false
            connection.doOutput = true
            connection.doInput = true
            connection.requestMethod = "POST"
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // The length is the byte count of body, so a 12-byte body gives "12".
            connection.setRequestProperty("Content-Length", body.size.toString())

            try {
                // The body is written before inputStream is read, because reading the response
                // completes the request.
                connection.outputStream.write(body)

                response = readStream(connection.inputStream)
                connection.outputStream.close()
                connection.inputStream.close()
            } finally {
                connection.errorStream?.close()
                connection.disconnect()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return response
    }

    /**
     * Copies 1024 bytes at a time until read returns -1, then decodes with the platform default
     * charset. It leaves the stream open, so callers close it.
     */
    fun readStream(inputStream: InputStream): String {
        val outputStream = ByteArrayOutputStream()
        var length: Int
        val buffer = ByteArray(1024)
        while (inputStream.read(buffer).also { length = it } != -1) {
            outputStream.write(buffer, 0, length)
        }
        return outputStream.toString()
    }

    fun get(url: String?, callback: ResponseCallback?){
        val task = GetTask(url, callback)
        this.submit(task)
    }
    fun post(url: String?, body: ByteArray, callback: ResponseCallback?){
        val task = PostTask(url, body, callback)
        this.submit(task)
    }

    // Runs the background part on the pool, then delivers the result on the main thread
    fun submit(runnable: BackgroundTask){
        getExecutor().execute {
            runnable.doInBackground()
            getMainHandler().post { runnable.onPostExecute() }
        }
    }

    fun getExecutor(): ThreadPoolExecutor = executorLazy.value

    fun getMainHandler(): Handler = mainHandlerLazy.value

    class GetTask(private val url: String?, private val callback: ResponseCallback?): BackgroundTask() {
        var result: String? = null

        override fun doInBackground() {
            result = fetch(url)
        }

        override fun onPostExecute() {
            // Only a null result counts as failure, so an empty response body still reaches
            // onSuccess. With a null callback, nothing is delivered.
            if (callback != null && result != null) {
                callback.onSuccess(result)
            } else {
                callback?.onError()
            }
        }
    }


    fun postToMain(runnable: Runnable) {
        getMainHandler().post(runnable)
    }

    fun postToMainDelayed(runnable: Runnable, delayMillis: Int) {
        getMainHandler().postDelayed(runnable, delayMillis.toLong())
    }

    class PostTask(private val url: String?, private val body: ByteArray, private val callback: ResponseCallback?): BackgroundTask(){
        var result: String? = null

        override fun doInBackground() {
            result = send(url, body)
        }

        override fun onPostExecute() {
            if (callback != null && result != null) {
                callback.onSuccess(result)
            } else {
                callback?.onError()
            }
        }
    }

    /**
     * Makes up to retries + 1 requests. For example, retries = 2 with delay = 1000 makes at most 3
     * attempts, waiting 1 s after each failure.
     */
    fun getWithRetry(url: String?, retries: Int, delay: Int, httpResponse: ResponseCallback){
        get(url, RetryingGetCallback(httpResponse, retries, delay, url))
    }

    fun postWithRetry(url: String?, body: ByteArray, retries: Int, delay: Int, httpResponse: ResponseCallback){
        post(url, body, RetryingPostCallback(httpResponse, retries, delay,url,body))
    }

    class RetryingGetCallback(private val callback: ResponseCallback, private val retries: Int, private val delay: Int, private val url: String?): ResponseCallback{
        override fun onSuccess(result: String?) {
            callback.onSuccess(result)
        }

        override fun onError() {
            if (retries > 0) {
                // Each retry builds a new callback with retries - 1, so the chain stops at zero.
                // The delay runs on the main Handler, and get then resubmits the request to the
                // pool.
                HttpRequests.postToMainDelayed({ getWithRetry(url, retries - 1, delay, callback) }, delay)
            }
            else {
                callback.onError()
            }
        }
    }

    class RetryingPostCallback(private val callback: ResponseCallback, private val retries: Int, private val delay: Int, private val url: String?, private val body: ByteArray): ResponseCallback{
        override fun onSuccess(result: String?) {
            callback.onSuccess(result)
        }

        override fun onError() {
            if (retries > 0) {
                // Resends the same body array on every attempt, so changes made to it between
                // attempts are sent.
                HttpRequests.postToMainDelayed({ postWithRetry(url, body, retries - 1, delay, callback) }, delay)
            }
            else {
                callback.onError()
            }
        }
    }
}
