/*
 * Immutable pair of total and current client counts, both defaulting to zero.
 */
package app.live.state

data class LiveClientCountViewState (
    val totalCount: Int = 0,
    val currentCount: Int = 0
)
