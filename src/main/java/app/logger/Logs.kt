/*
 * Holds priority constants matching android.util.Log's numbering and a global printer, and builds
 * tagged loggers that forward to it.
 */
package app.logger

object Logs {
    const val INFO = 4
    const val WARN = 5
    const val ERROR = 6
    const val DEBUG = 3
    const val ASSERT = 7

    /**
     * Read on every write, so replacing it also redirects loggers already created.
     */
    @JvmStatic
    var printer: LogPrinter = AndroidLogPrinter()

    @JvmStatic
    fun clear() {
    }

    fun forClass(clazz: Class<*>): Logger {
        return forTag(clazz.name)
    }

    @JvmStatic
    fun forTag(tag: String): Logger {
        return object : AbstractLogger(tag) {
            override fun write(priority: Int, t: Throwable?, tag: String, lazyMessage: () -> Any?) {
                printer.println(priority, t, tag, lazyMessage)
            }
        }
    }
}
