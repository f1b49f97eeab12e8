package chat.message

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * 新聊天记录数据访问对象
 * 提供数据库操作接口
 */
@Dao
interface MessageDao {

    /**
     * 查询指定账号的所有消息
     * @param account 当前用户账号
     * @return 消息列表（按时间排序）
     */
    @Query("select * from message where account = :account ORDER BY time")
    fun findByAccount(account: String): List<Message2>

    /**
     * 查询指定账号的所有消息（响应式）
     * @param account 当前用户账号
     * @return 可观察的消息列表
     */
    @Query("select * from message where account = :account ORDER BY time")
    fun observeByAccount(account: String): LiveData<List<Message2>>

    /**
     * 批量插入消息
     * @param message 可变参数消息列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessages(vararg message: Message2)

    /**
     * 批量更新消息
     * @param message 可变参数消息列表
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateMessages(vararg message: Message2)

    /**
     * 删除指定用户的所有消息
     * @param account 用户账号
     */
    @Query("delete from message where account = :account")
    fun deleteByAccount(account: String)

    /**
     * 查询指定双向聊天中按已读状态过滤的消息
     * @param fromUid 发送者 UID
     * @param toUid 接收者 UID
     * @param readStatus 已读状态
     * @return 消息列表
     */
    @Query("""
        select * from message where fromUid = :fromUid and toUid = :toUid and readStatus = :readStatus
    """)
    /**
     * Direction matters: only rows sent from fromUid to toUid are returned. Covering both sides of
     * a conversation takes a second call with the two uids swapped.
     */
    fun findByUidsAndReadStatus(fromUid: String, toUid: String, readStatus: Int): List<Message2>

    /**
     * 根据 uniqueKey 查询消息
     * @param id 唯一键
     * @return 消息列表
     */
    @Query("select * from message where uniqueKey = :id")
    fun findByUniqueKey(id: String): List<Message2>

    /**
     * 查询指定用户按已读状态过滤的消息
     * @param account 用户账号
     * @param readStatus 已读状态
     * @return 消息列表
     */
    @Query("select * from message where account = :account and readStatus = :readStatus ")
    fun findByAccountAndReadStatus(account: String, readStatus: Int): List<Message2>

    /**
     * 删除指定 uniqueKey 的消息
     * @param uniqueKey 唯一键
     */
    @Query("delete from message where uniqueKey = :uniqueKey")
    fun deleteByUniqueKey(uniqueKey: String)

    /**
     * 根据服务器消息 ID 查询消息
     * @param msgIds 服务器消息 ID 列表
     * @return 消息列表
     */
    @Query("select * from message where msgId in (:msgIds)")
    fun findByMsgIds(msgIds: List<String>): List<Message2>

    /**
     * 标记指定双向聊天中的特定消息为已读
     * @param fromUid 发送者 UID
     * @param toUid 接收者 UID
     * @param ids 要标记为已读的消息 ID
     */
    @Query("""
        update message set readStatus = 0
        where fromUid = :fromUid and toUid = :toUid and readStatus == 1 and msgId in (:ids)
    """)
    /**
     * The literals 0 and 1 stand for READ_STATUS_READ and READ_STATUS_UNREAD. Only unread rows
     * sent from fromUid to toUid whose msgId is in ids change. An empty ids matches no row, and a
     * row with a null msgId is never matched.
     */
    fun markAsReadForUidsByIds(fromUid: String, toUid: String, vararg ids: Long)

    /**
     * 根据服务器消息 ID 标记为已读
     * @param msgIds 服务器消息 ID 列表
     */
    @Query("update message set readStatus = 0 where msgId in (:msgIds)")
    fun markAsReadByMsgIds(msgIds: List<String>)

    /**
     * 标记指定双向聊天中的所有未读消息为已读
     * @param fromUid 发送者 UID
     * @param toUid 接收者 UID
     */
    @Query("""
        update message set readStatus = 0
        where fromUid = :fromUid and toUid = :toUid and readStatus == 1
    """)
    /**
     * This updates every unread row sent from fromUid to toUid, whatever its msgId. Messages sent
     * the other way stay unread. The hardcoded 0 and 1 must track the read-status constants in
     * Message2.
     */
    fun markAsRead(fromUid: String ,toUid: String )

    /**
     * 查询最新的一条消息
     * @return 消息实体，不存在返回 null
     */
    @Query("select * from message order by msgId desc limit 1")
    fun findLatest(): Message2?

    /**
     * 根据发送状态查询消息
     * @param sendState 发送状态
     * @return 消息列表
     */
    @Query("select * from message where sendState = :sendState ")
    fun findBySendState(sendState: Int): List<Message2>
}
