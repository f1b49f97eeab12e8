// Stands in for the VAP file loader that the first commit lacks (written from its callers: AnimHelper.playVap, VapCacheManager).
package app.anim

import android.content.Context
import java.io.File
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AnimFileLoader(private val context: Context) {

    interface FileLoadListener {
        fun onComplete(file: File)
        fun onError()
    }

    /** Loads url into the VAP cache (once per url) on the shared executor and reports the file. */
    fun load(url: URL, listener: FileLoadListener) {
        executor.execute {
            try {
                VapCacheManager.initDefault(context)
                val file = VapCacheManager.getCacheFile(VapCacheManager.getCacheKey(url))
                if (!file.exists()) {
                    val tmp = File(file.path + ".tmp")
                    tmp.parentFile?.mkdirs()
                    url.openStream().use { input -> tmp.outputStream().use { input.copyTo(it) } }
                    tmp.renameTo(file)
                }
                listener.onComplete(file)
            } catch (e: Exception) {
                listener.onError()
            }
        }
    }

    companion object {
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
