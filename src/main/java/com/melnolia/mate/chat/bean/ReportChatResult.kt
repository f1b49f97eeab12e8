/*
 * Maps the JSON key logId onto msgId, a non-null Long, together with an optional message text.
 */
package com.melnolia.mate.chat.bean

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ReportChatResult(
    @Json(name = "logId")
    val msgId: Long,
    val message: String?
)
