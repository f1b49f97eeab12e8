/*
 * A chat message payload that MessageBeanJsonAdapter reads and writes; only type lacks a default,
 * and every other property defaults to null.
 */
package com.melnolia.mate.rtm

import androidx.annotation.Keep
import app.rtm.ChatMessageType
import com.squareup.moshi.JsonClass
import foundation.getApplication

@JsonClass(
    generateAdapter = true
)
@Keep
data class MessageBean(
    val msgId: Long? = null,
    val type: Int,
    val text: String? = null,
    val thumb: String? = null,
    val url: String? = null,
    val localPath: String? = null,
    val fileSize: Int? = null,
    val duration: Long? = null,
    val gift: GiftForMessage? = null,
    val message: String? = null,
    val msgIds: String? = null
) {

    /**
     * Recomputed on each read: Text and Warn show text, or an empty string when it is null; Gift
     * shows send_notice; any other type shows chat_unsupport_message.
     */
    val displayText: String get() {
        return if (type == ChatMessageType.Text.type) text ?: ""
        else if (type == ChatMessageType.Warn.type) text ?: ""
        else if (type == ChatMessageType.Gift.type) getApplication().getString(R.string.send_notice)
        else getApplication().getString(R.string.chat_unsupport_message)
    }

}
