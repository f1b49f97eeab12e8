/*
 * Holds the shared placeholder returned when a value cannot be determined.
 */
package foundation

object Defaults {
    const val UNKNOWN_VALUE = "UNKNOWN"
}
