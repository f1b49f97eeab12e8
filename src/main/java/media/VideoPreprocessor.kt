package media

/**
 * The beauty pre-processing stage of the local camera video in calls. The beauty SDK is not in the
 * project, so frames pass unchanged; the stage reports its render surface as it starts and ends.
 */
class VideoPreprocessor private constructor() {

    abstract class Callback {
        open fun onSurfaceCreated() {}

        open fun onSurfaceDestroyed() {}
    }

    private var callback: Callback? = null

    private var enabled = false

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Turning the stage on creates its surface and turning it off destroys it; a repeat is ignored.
     */
    fun setEnabled(enabled: Boolean) {
        if (enabled == this.enabled) return
        this.enabled = enabled
        if (enabled) callback?.onSurfaceCreated() else callback?.onSurfaceDestroyed()
    }

    fun release() {
        setEnabled(false)
        callback = null
    }

    companion object {
        @Volatile
        private var instance: VideoPreprocessor? = null

        @JvmStatic
        fun getInstance(): VideoPreprocessor =
            instance ?: synchronized(this) { instance ?: VideoPreprocessor().also { instance = it } }
    }
}
