package app.util2

// Appends "001" to the decimal digits of this value and parses the result back to an Int.
fun Int.parseSuffixed(): Int {
    // 5 gives 5001. A result past Int's range keeps its low 32 bits, so 2147484 gives
    // 2147484001's Int form, as an RTC uid above Int.MAX_VALUE is carried. Negatives work the
    // same way: -3 gives -3001.
    return "${this}001".toLong().toInt()
}
