package app.errors

/**
 * An error the server answered for a request; view models catch it apart from other failures.
 */
class ApiException2(message: String?) : WrappedException(message)
