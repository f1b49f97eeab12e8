/*
 * Implements every Logger method by funnelling it into one abstract write call, with the fixed tag
 * and a priority from Logs. Variants that take a string wrap it in a lambda, and the shorter
 * variants pass a null throwable, so a subclass handles only one lazy form.
 */
package app.logger

abstract class AbstractLogger(val tag: String) : Logger {
    /**
     * apply returns this logger, so calls can be chained.
     */
    override fun error(t: Throwable?, lazyMessage: () -> Any?): Logger = apply {
        write(Logs.ERROR, t, tag, lazyMessage)
    }

    override fun warn(t: Throwable?, lazyMessage: () -> Any?): Logger = apply {
        write(Logs.WARN, t, tag, lazyMessage)
    }

    override fun wtf(t: Throwable?, lazyMessage: () -> Any?): Logger = apply {
        write(Logs.ASSERT, t, tag, lazyMessage)
    }

    override fun errorWithMessage(t: Throwable?, message: String): Logger = error(t) { message }

    /**
     * INFO and DEBUG entries never carry a throwable.
     */
    override fun infoLazy(lazyMessage: () -> Any?): Logger = apply {
        write(Logs.INFO, null, tag, lazyMessage)
    }

    override fun infoMessage(message: String): Logger = infoLazy { message }

    override fun warnWithMessage(t: Throwable?, message: String): Logger = warn(t) { message }

    override fun wtfWithMessage(t: Throwable?, message: String): Logger = wtf(t) { message }

    override fun debug(lazyMessage: () -> Any?): Logger = apply {
        write(Logs.DEBUG, null, tag, lazyMessage)
    }

    override fun warnLazy(lazyMessage: () -> Any?): Logger = warn(null, lazyMessage)

    override fun errorLazy(lazyMessage: () -> Any?): Logger = error(null, lazyMessage)

    override fun warnMessage(message: String): Logger = warn(null) { message }

    override fun warnString(message: String): Logger = warn(null) { message }

    override fun debugMessage(message: String): Logger = debug { message }

    override fun wtfLazy(lazyMessage: () -> Any?): Logger = wtf(null, lazyMessage)

    override fun warnText(message: String): Logger = warn(null) { message }

    /**
     * Gets the message unevaluated; the subclass decides whether and when to invoke lazyMessage.
     */
    protected abstract fun write(priority: Int, t: Throwable?, tag: String, lazyMessage: () -> Any?)
}
