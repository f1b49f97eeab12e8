/*
 * Holds a message sender's identity, display and role fields as a Moshi-serializable data class;
 * every property is nullable, and all but userId and userName default to null.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class MessageSender(
        val userId: String?,
        val userName: String?,
        val userAvatar: String? = null,
        val userFlag: String? = null,
        val userTags: List<UserTag>? = null,
        val effects: Effects? = null,
        val roleCode: String? = null,
        val showGiftTop: Int? = null
){
}
