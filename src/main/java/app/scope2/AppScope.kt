/*
 * Provides an app-wide coroutine scope whose work dispatches on the main thread, inline when
 * already there.
 */
package app.scope2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

object AppScope : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob().plus(Dispatchers.Main.immediate)
}
