package startup

import android.content.Context
import app.anim.VapCacheManager

/**
 * Work that can wait until the app has finished onCreate: App posts init to a later main-thread
 * turn.
 */
class DeferredInitializer private constructor() {

    fun init(context: Context) {
        // VAP animations read and write their cache under cacheDir/vap.
        VapCacheManager.initDefault(context)
    }

    companion object {
        private val instance by lazy { DeferredInitializer() }

        @JvmName("instanceOf")
        fun getInstance(): DeferredInitializer = instance
    }
}
