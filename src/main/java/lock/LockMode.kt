package lock

/** Levels of a session's lock, weakest first. */
enum class LockMode {
    NO_LOCK,
    INCLUSIVE_LOCK,
    EXCLUSIVE_LOCK
}
