package app.parse

/**
 * Appends `001` to the decimal form of this number and parses the result. A result past Int's
 * range keeps its low 32 bits, the Int form of an RTC uid above Int.MAX_VALUE.
 */
fun Int.parseWithSuffix(): Int {
    val suffix = "001"
    return "$this$suffix".toLong().toInt()
}
