package app.live.ui

/**
 * Stream test steps, each tied to an integer code from 0 to 5.
 */
enum class StreamStep(val type: Int) {
    START(0),
    END(1),
    OPEN_720(2),
    OPEN_540(3),
    RETEST(4),
    BAD(5),
}
