package resource

/**
 * Holds whether animation resources log in debug detail; AnimCore sets it from the build.
 */
object ResourceManager {
    var isDebugEnabled = false
        private set

    fun setDebugEnabled(enabled: Boolean) {
        isDebugEnabled = enabled
    }
}
