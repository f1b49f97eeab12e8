/*
 * Wraps a continuation so that it runs under a different coroutine context while resuming the
 * wrapped continuation with an unchanged result. For stack walking it reports the wrapped
 * continuation as its caller frame and adds no stack trace element of its own.
 */
package app.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

class ContextContinuation<T>(
    private val delegate: Continuation<T>,
    override val context: CoroutineContext
) : Continuation<T>, CoroutineStackFrame {

    override val callerFrame get() = delegate as? CoroutineStackFrame

    override fun getStackTraceElement(): StackTraceElement? = null

    override fun resumeWith(result: Result<T>) {
        return delegate.resumeWith(result)
    }

}
