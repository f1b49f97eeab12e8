/*
 * Declares the Room queries on the Conversation table: row inserts, deletes and updates,
 * newest-first listings by time, per-targetUserId lookups and resets, and summed unread counters.
 * Room generates the implementation, and the LiveData results query again and emit whenever the
 * table changes.
 */
package app.db2

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.melnolia.mate.db.conversation.Conversation

@Dao
interface ConversationDao {

    /**
     * With REPLACE, a row with the same primary key is deleted before the insert, so inserting
     * again overwrites the stored conversation.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg info: Conversation)

    @Delete
    fun delete(conversation: Conversation)

    @Query("SELECT * FROM Conversation ORDER BY time DESC")
    fun getAllConversations(): LiveData<List<Conversation>>

    @Query("SELECT * FROM Conversation ORDER BY time DESC")
    fun getAllConversationsSync(): List<Conversation>?

    @Query("SELECT * FROM Conversation where targetUserId =:targetUserId ")
    fun getByTargetUserId(targetUserId: String): Conversation?

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(conversation: Conversation)

    @Query("delete from Conversation where targetUserId = :targetUserId ")
    fun deleteByTargetUserId(targetUserId: String)

    @Query("update Conversation set unReadNum = 0, readStatus = 0 where targetUserId = :targetUserId ")
    fun resetUnread(targetUserId: String)

    @Query("update Conversation set lineStatus = :lineStatus where targetUserId = :targetUserId ")
    fun updateLineStatus(targetUserId: String, lineStatus: Int)

    /**
     * SQL SUM over zero rows yields NULL, so an empty table emits a null value even though the
     * type is Int.
     */
    @Query("select sum(unReadNum) from Conversation")
    fun getTotalUnreadNum(): LiveData<Int>

    @Query("select sum(readStatus) from Conversation")
    fun getTotalReadStatus(): LiveData<Int>
}
