/*
 * Holds one page of chat messages with its paging flags and counts; every field is nullable, so an
 * absent key leaves that field null.
 */
package com.melnolia.mate.chat.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ChatMessageResult(
    val hasNextPage: Boolean?,
    val isFirstPage: Boolean?,
    val pageNum: Int?,
    val firstPage: Int?,
    val pages: Int?,
    val list: List<ChatMessageList>?
)
