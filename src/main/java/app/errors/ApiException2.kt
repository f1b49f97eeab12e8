package app.errors

/**
 * An error the server answered for a request; view models catch it apart from other failures.
 * [code] is the server's error code where one was given.
 */
class ApiException2(message: String?, val code: Int? = null) : WrappedException(message)
