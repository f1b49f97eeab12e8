/*
 * Holds a follow result: the follow flag, a status code and a message.
 */
package app.follow

data class FollowState(
    val isFollow: Boolean = false,
    val state:Int? = 0,
    val message: String? = null
)
