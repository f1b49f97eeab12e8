/*
 * Defines the shared base for chat list entries. A subclass passes the sender's name, id, flag,
 * tags, bubble background, role code and gift-top value up through the single constructor, along
 * with an itemType from the TYPE_ constants in the companion object. Every field except atUserName
 * and bubbleBgBitmap is read-only once built.
 */
package app.chat.item

import android.graphics.Bitmap
import com.melnolia.mate.rtm.message.UserTag

abstract class ChatItem
{
    // Both stay mutable after construction; every subclass in this package passes null for
    // bubbleBgBitmap, so a bitmap can only arrive by later assignment.
    var atUserName : Map<String, String>?
    var bubbleBgBitmap: Bitmap?

    constructor(
        userName: String,
        userId: String,
        userFlag: String? = null,
        bubbleBgUrl: String? = null,
        bubbleBgBitmap: Bitmap? = null,
        itemType: Int,
        atUserName: Map<String, String>? = null,
        userTags: List<UserTag>? = null,
        isHostLive: Boolean? = null,
        roleCode: String? = null,
        showGiftTop: Int? = null) {
        this.userName = userName
        this.userId = userId
        this.userFlag = userFlag
        this.bubbleBgUrl = bubbleBgUrl
        this.bubbleBgBitmap = bubbleBgBitmap
        this.itemType = itemType
        this.atUserName = atUserName
        this.userTags = userTags
        this.isHostLive = isHostLive
        this.roleCode = roleCode
        this.showGiftTop = showGiftTop
    }

    // 类型定义
    companion object {
        const val TYPE_USER = 100       // 普通用户公聊信息
        const val TYPE_ROOM = 200       // 直播间公聊信息
        const val TYPE_COMMENT = 300       // 评论

        const val TYPE_TAG = 400       // 带标签的进入直播间显示
        const val TYPE_TAG_HIGHLIGHT = 401       // 带一个特殊标签的评论

        const val TYPE_GIFT = 500           // 礼物
        const val TYPE_NOTICE = 600       // 跑道消息

        const val TYPE_SYSTEM = 700         //系统消息

        const val TYPE_FOLLOW = 800         //关注消息
    }

    // 用户名
    val userName: String
    // 用户ID
    val userId: String
    val userFlag: String?
    // 聊天气泡背景
    val bubbleBgUrl: String?


    // 消息条目类型，取值见 TYPE_ 常量
    val itemType: Int
    val userTags: List<UserTag>?
    val isHostLive: Boolean?
    // 类型为 400 的第一个用户标签
    val findHighlightTag: UserTag?
        get() = userTags?.find {
            // Compares the tag's own type, not itemType; returns the first matching tag, or null
            // when userTags is null, empty or has no such tag.
            it.type == 400
        }

    //角色类型
    val roleCode: String?
    val showGiftTop: Int?
}
