/*
 * Defines the Room row that stores one chat message, keyed by uniqueKey, so inserting a row with
 * the same key through MessageDao's REPLACE strategy overwrites the old row. Each column name is
 * given explicitly except voiceOrVideoStatus, which takes its property name as its column. A new
 * message starts in the sending state and unread (readStatus 1). versionCode and os have no
 * defaults, so every constructor call must pass them; createDefault fills them in.
 */
package chat.message

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.core.AppConfig

/**
 * 新聊天记录实体类
 * 使用 Room 进行本地存储
 */
@Entity(tableName = Message2.TABLE_NAME)
data class Message2(
    @PrimaryKey
    var uniqueKey: String = "",  // 防重主键

    @ColumnInfo(name = "msgId")
    var serverId: Long? = null,    // 服务器的msgId

    @ColumnInfo(name = "account")
    var account: String = "",

    @ColumnInfo(name = "fromUid")
    var fromUid: String = "",

    @ColumnInfo(name = "toUid")
    var toUid: String = "",

    @ColumnInfo(name = "fromNick")
    var fromNick: String = "",

    @ColumnInfo(name = "toNick")
    var toNick: String = "",

    @ColumnInfo(name = "iconUrl")
    var iconUrl: String = "",

    @ColumnInfo(name = "talkTime")
    var talkTime: Int = -1,

    @ColumnInfo(name = "roomNumber")
    var roomNumber :Int = 0,

     var voiceOrVideoStatus: Int = -1 ,
    /**
     * 消息类型
     */
    @ColumnInfo(name = "type")
    var type: Int = 0,

    /**
     * 消息文本内容
     */
    @ColumnInfo(name = "text")
    var text: String? = null,

    /**
     * 缩略图 URL 或本地路径（用于显示列表）
     */
    @ColumnInfo(name = "thumb")
    var thumb: String? = null,

    /**
     * 完整资源 URL
     */
    @ColumnInfo(name = "url")
    var url: String? = null,

    /**
     * 本地文件路径
     */
    @ColumnInfo(name = "localPath")
    var localPath: String? = null,

    /**
     * 文件大小
     */
    @ColumnInfo(name = "fileSize")
    var fileSize: Int? = null,

    /**
     * 语音/视频时长
     */
    @ColumnInfo(name = "duration")
    var duration: Long? = null,

    /**
     * 礼物
     */
    @ColumnInfo(name = "gift")
    var gift: String? = null,

    /**
     * 消息时间戳
     */
    @ColumnInfo(name = "time")
    var time: Long = 0,

    /**
     * 发送状态
     * 0 - 发送中
     * 1 - 已发送成功
     * 2 - 发送失败
     */
    @ColumnInfo(name = "sendState")
    var sendState: Int = SEND_STATE_SENDING,

    /**
     * 已读状态
     * 0 - 已读
     * 1 - 未读
     */
    @ColumnInfo(name = "readStatus")
    var readStatus: Int = READ_STATUS_UNREAD,

    /**
     * 版本号（客户端版本）
     */
    @ColumnInfo(name = "versionCode")
    var versionCode: Int?,

    /**
     * 操作系统类型
     */
    @ColumnInfo(name = "os")
    var os: Int?
) {
    // The read-status values must stay equal to the literals in MessageDao's update queries, which
    // set readStatus from 1 to 0 without using these constants. Likewise, TABLE_NAME names the
    // entity's table, but the DAO queries write "message" directly, so renaming the table means
    // changing both. createDefault leaves uniqueKey at its default, so callers set it before
    // inserting.
    companion object {
        /**
         * 发送状态 - 发送中
         */
        const val SEND_STATE_SENDING = 0

        /**
         * 发送状态 - 已发送成功
         */
        const val SEND_STATE_SENT = 1

        /**
         * 发送状态 - 发送失败
         */
        const val SEND_STATE_FAILED = 2

        /**
         * 已读状态 - 已读
         */
        const val READ_STATUS_READ = 0

        /**
         * 已读状态 - 未读
         */
        const val READ_STATUS_UNREAD = 1

        /**
         * 表名
         */
        const val TABLE_NAME = "message"

        /**
         * 创建带有当前客户端版本号的默认消息，os 为 0
         */
        fun createDefault() = Message2(
            versionCode = AppConfig.versionCode,
            os = 0
        )
    }
}
