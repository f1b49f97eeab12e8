/*
 * Holds shared animation setup: init installs a 128 MiB HTTP response cache under the app cache
 * directory and sets resource debug logging, and runOnMain posts blocks to the main-thread looper.
 */
package app.anim

import android.app.Application
import android.net.http.HttpResponseCache
import android.os.Handler
import android.os.Looper
import app.core.AppConfig
import foundation.getApplication
import java.io.File
import resource.ResourceManager

internal object AnimCore {
    val svgaTag = "svga.play"
    val vapTag = "vap.play"
    fun init() {
        HttpResponseCache.install(File(getApplication().cacheDir, "http"), 128L * 1024L * 1024L)
        ResourceManager.setDebugEnabled(AppConfig.isDebug)
    }

    private val handler = Handler(Looper.getMainLooper())

    fun runOnMain(block: () -> Unit) {
        handler.post(block)
    }
}
