// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGAParser: reads the asset or URL off the main thread and reports on it.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.InputStream
import java.net.URL
import java.util.concurrent.Executors

class SVGAParser(context: Context?) {

    private var context: Context? = context?.applicationContext

    interface ParseCallback {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun decodeFromAssets(name: String, callback: ParseCallback?) {
        val assets = context?.assets
        if (assets == null) {
            mainHandler.post { callback?.onError() }
            return
        }
        decode({ assets.open(name) }, callback)
    }

    fun decodeFromURL(url: URL, callback: ParseCallback?) {
        decode({ url.openStream() }, callback)
    }

    private fun decode(open: () -> InputStream, callback: ParseCallback?) {
        executor.execute {
            val bytes = try {
                open().use { it.readBytes() }
            } catch (e: Exception) {
                null
            }
            mainHandler.post {
                if (bytes == null || bytes.isEmpty()) {
                    callback?.onError()
                } else {
                    // Any non-empty bytes count as success and are kept undecoded; SVGAPlayer
                    // parses the file and calls onError when that fails.
                    callback?.onComplete(SVGAVideoEntity(bytes))
                }
            }
        }
    }

    companion object {
        private val executor = Executors.newCachedThreadPool { Thread(it, "SVGAParser").apply { isDaemon = true } }
        private val mainHandler = Handler(Looper.getMainLooper())
        private val shared = SVGAParser(null)

        fun shareParser(): SVGAParser = shared
    }
}
