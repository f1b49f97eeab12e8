package app.util2

// Appends "001" to the decimal digits of this value and parses the result back to an Int.
fun Int.parseSuffixed(): Int {
    // The result must fit in an Int, so 5 gives 5001, but 2147484 gives 2147484001 and throws
    // NumberFormatException. Negatives work the same way: -3 gives -3001.
    return "${this}001".toInt()
}
