package app.scope2

import kotlinx.coroutines.delay

// Runs block until it returns true or retryCount attempts are made,
// waiting (attempt * delayUnit) ms before each attempt.
suspend fun retry(
    block: suspend () -> Boolean,
    delayUnit: Long = 2000,
    retryCount: Int = 3
): Boolean {
    delay(0 * delayUnit)
    var counter = 1
    var result = block()
    // A retryCount of 0 or 1 still runs block once. With defaults, waits 2000 then 4000 ms.
    while (!result && counter < retryCount) {
        delay(counter * delayUnit)
        counter++
        result = block()
    }
    return result
}
