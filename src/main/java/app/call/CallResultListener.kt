package app.call

import com.melnolia.mate.live.api.model.ChatCallResult

/**
 * Hands each call result to the one listener set last; results before any listener is set are
 * dropped.
 */
class CallResultListener {
    private var listener: ((ChatCallResult) -> Unit)? = null

    fun update(listener: (ChatCallResult) -> Unit) {
        this.listener = listener
    }

    operator fun invoke(result: ChatCallResult) {
        listener?.invoke(result)
    }
}
