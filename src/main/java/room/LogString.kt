package room

/** One-line text of a room object for the log; arrays and collections list their items. */
fun Any?.toLogString(): String = when (this) {
    null -> "null"
    is Array<*> -> joinToString(prefix = "[", postfix = "]") { it.toLogString() }
    is Collection<*> -> joinToString(prefix = "[", postfix = "]") { it.toLogString() }
    else -> toString()
}
