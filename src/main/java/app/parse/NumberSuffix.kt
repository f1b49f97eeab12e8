package app.parse

/**
 * Appends `001` to the decimal form of this number and parses the result.
 */
fun Int.parseWithSuffix(): Int {
    val suffix = "001"
    return "$this$suffix".toInt()
}
