package com.melnolia.mate.chat.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * 聊天记录 实体
 */
@Keep
@JsonClass(generateAdapter = true)
data class ChatMessageList(
    //创建时间
    val createTime: String,
    //礼物消息 实体
    val giftDetail: ChatMessageGifDetail?,
    val id: Int,
    //消息类型
    val messageType: Int,
    val user1Id: String,
    //用户1 角色类型
    val user1Typ: Int?,
    val user2Id: String,
    //媒体 消息
    val vvDetail: ChatMessageMediaDetail?,
    //文字 消息
    val wordsDetail: ChatMessageWordsDetail?,

    /**
     * 自定义 发送状态
     */
    val sendState:Int=0,
    //自定义 是否 本地消息
    val localMessage:Boolean=false,

    //阅读状态
    val readStatus:Int?
)
