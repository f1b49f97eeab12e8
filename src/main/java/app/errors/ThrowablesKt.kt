/*
 * Rethrows throwables without requiring callers to declare checked exceptions: errors pass through
 * untouched, and checked exceptions are wrapped in RuntimeException.
 */
package app.errors

fun Throwable.propagate() {
    if (this is Error) {
        throw this
    }
    (this as Exception).rethrowAsRuntime()
}

/**
 * Throws only VM, linkage and thread-death errors; any other throwable is returned so the caller
 * can handle it.
 */
fun Throwable.throwIfFatal(): Throwable {
    when (this) {
        is VirtualMachineError -> throw this
        is ThreadDeath -> throw this
        is LinkageError -> throw this
        else -> return this
    }
}

fun Exception.wrapAsRuntime(): RuntimeException {
    // A RuntimeException comes back as is, so wrapping never nests.
    return this as? RuntimeException ?: RuntimeException(this)
}

fun Exception.rethrowAsRuntime(): Nothing {
    throw this.wrapAsRuntime();
}
