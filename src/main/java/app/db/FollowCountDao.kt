/*
 * Room DAO for the follow_count table, with lookups, updates and deletes keyed by targetUserId. If
 * no row matches, an update or delete changes nothing and findByTargetUserId returns null.
 */
package app.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melnolia.mate.db.FollowCount

@Dao
interface FollowCountDao {

    @Query("delete from follow_count")
    fun deleteAll()

    /**
     * REPLACE overwrites a row that conflicts with an inserted one instead of failing; several
     * entities can be inserted in one call.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg info: FollowCount)

    @Query("update follow_count set exitCount = :count where targetUserId = :targetUserId ")
    fun updateExitCount(targetUserId: String, count: Int)

    @Query("update follow_count set count = :count where targetUserId = :targetUserId ")
    fun updateCount(targetUserId: String, count: Int)

    @Query("SELECT * FROM follow_count where targetUserId =:targetUserId ")
    fun findByTargetUserId(targetUserId: String): FollowCount?

    @Query("delete from follow_count where targetUserId = :targetUserId ")
    fun deleteByTargetUserId(targetUserId: String)
}
