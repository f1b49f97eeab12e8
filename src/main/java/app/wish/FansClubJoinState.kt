/*
 * Join outcome: a nullable joined flag plus an optional error code and message.
 */
package app.wish

data class FansClubJoinState(
    val joined: Boolean? = null,
    val errorCode: Int? = null,
    val errorMessage: String? = null,
)
