package room

import com.melnolia.channel.model.data.RoomUser
import java.util.Comparator

internal class RoomManagerSeatIndexComparator : Comparator<RoomUser> {

    /**
     * 比较麦位索引大小
     * @param user1 用户1
     * @param user2 用户2
     * @return 比较结果
     */
    override fun compare(user1: RoomUser, user2: RoomUser): Int {
        // Ascending seatIndex order; equal indexes compare as 0.
        return compareValues(user1.seatIndex, user2.seatIndex)
    }
}
