/*
 * Identifies a viewed feed item; every field defaults to an empty string.
 */
package app.feed

data class ViewFeedBean(
    val recommendId: String = "",
    val cate: String = "",
    val targetId: String = "",
    val authorUserId: String = "",
)
