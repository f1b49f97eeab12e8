/*
 * Declares a chainable logging API: each method returns a Logger, and messages come either as
 * strings or as lambdas, so the text can be built lazily.
 */
package app.logger

interface Logger {
    /**
     * t is nullable, so an entry can be logged with or without a throwable.
     */
    fun error(t: Throwable?, lazyMessage: () -> Any?): Logger
    fun warn(t: Throwable?, lazyMessage: () -> Any?): Logger
    fun wtf(t: Throwable?, lazyMessage: () -> Any?): Logger
    fun errorWithMessage(t: Throwable?, message: String): Logger
    fun debug(lazyMessage: () -> Any?): Logger
    fun infoMessage(message: String): Logger
    fun warnWithMessage(t: Throwable?, message: String): Logger
    fun wtfWithMessage(t: Throwable?, message: String): Logger
    fun warnLazy(lazyMessage: () -> Any?): Logger
    fun errorLazy(lazyMessage: () -> Any?): Logger
    fun warnMessage(message: String): Logger
    fun warnString(message: String): Logger
    fun debugMessage(message: String): Logger
    fun wtfLazy(lazyMessage: () -> Any?): Logger
    fun warnText(message: String): Logger
    fun infoLazy(lazyMessage: () -> Any?): Logger
}
