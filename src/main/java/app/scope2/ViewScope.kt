package app.scope2

import android.view.View
import com.melnolia.mate.base.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class ViewScope internal constructor(private val view: View, override val coroutineContext: CoroutineContext) :
    CoroutineScope, View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {

    }

    /**
     * Clearing the tag lets the next viewScope read build a fresh scope, since this one is
     * cancelled.
     */
    override fun onViewDetachedFromWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        view.setTag(R.id.key_view_scope, null)
        coroutineContext.cancel()
    }

    // Listens for detach, so a view not yet attached (inflated or bound) is cancelled once it
    // is attached and then detached.
    fun register() {
        // Main.immediate adds the listener inline when already on the main thread, otherwise after
        // dispatch.
        launch(Dispatchers.Main.immediate) {
            view.addOnAttachStateChangeListener(this@ViewScope)
        }
    }
}
