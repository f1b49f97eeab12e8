package com.melnolia.mate.chat.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * One conversation row of the chat list: the other user and the last message.
 */
@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class ChatMessageInfo(
    val accountId: Long? = null,
    val userId: String? = null,
    val avatarUrl: String? = null,
    val createTime: String?,
    val haveBlack: Int? = null,
    val isTop: Boolean? = null,
    val lineStatus: Int?,
    val lineStatusName: String?,
    val logId: Int?,
    val messageType: Int?,
    val nickName: String?,
    val noReadCount: Int? = null,
    val vvDetail: ChatMessageMediaDetail?,
    val wordsDetail: ChatMessageWordsDetail?,
    val giftDetail: ChatMessageGifDetail?
) : Parcelable
