/*
 * Holds a success flag and an optional status, defaulting to success with no status.
 */
package app.model

data class DisturbRepo(
    val isSuccess: Boolean = true,
    val status: Int? = null
)
