package app.call

/**
 * The caller's part: Call inside a live session, Host outside one.
 */
enum class CallRole {
    Call,
    Host,
}
