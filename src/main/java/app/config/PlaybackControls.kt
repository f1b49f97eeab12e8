/*
 * Declares five no-argument hooks plus an active-flag setter for implementers.
 */
package app.config

interface PlaybackControls {
    fun onPrepare()

    fun onReset()

    fun onRelease()

    fun setActive(value: Boolean)

    fun onRefresh()

    fun onClear()
}
