/*
 * Open checked exception with the four standard constructors; subclasses inherit the override
 * below, so none of them pays for stack capture.
 */
package app.errors

open class WrappedException : Exception {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(cause: Throwable?) : super(cause)
    constructor(message: String?, cause: Throwable?) : super(message, cause)

    // Skips capturing the stack trace.
    override fun fillInStackTrace(): Throwable {
        return this
    }
}
