package app.thread

import app.core.postBlockOnMain

/**
 * Hands a block to the main thread: it runs at once when already there, else it is queued.
 */
object MainThreadDispatcher {
    fun post(block: () -> Unit) = postBlockOnMain(block)

    fun runOnMain(block: () -> Unit) = postBlockOnMain(block)
}
