/*
 * Contract for a logger that checks loggability per priority and tag, writes, prints and flushes.
 */
package app.logging

interface Logger2 {
    fun log(priority: Int, tag: String?, message: String, throwable: Throwable?)

    fun isLoggable(priority: Int, tag: String?): Boolean

    fun print(tag: String?, message: String)

    fun flush()
}
