/*
 * Output sink that loggers built by Logs hand each entry to.
 */
package app.logger

interface LogPrinter {
    fun println(priority: Int, t: Throwable?, tag: String, lazyMessage: () -> Any?): Int
}
