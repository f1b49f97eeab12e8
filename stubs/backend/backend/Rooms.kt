// Stand-in for the app's own backend: live rooms, voice rooms and calls held in memory.
package backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class LiveRoom(val roomNumber: String, val hostId: String, var title: String, var roomType: Int) {
    var notice: String = ""
    val members: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** userId -> diamonds given in this room. */
    val contribution: MutableMap<String, Long> = ConcurrentHashMap()
    val mutedUsers: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val micRequests: MutableMap<String, Int> = ConcurrentHashMap()

    /** PK: the other room, scores of both hosts, state. */
    var pkWith: String? = null
    var pkId: Long = 0
    var pkState: Int = 0
    var pkStartedAt: Long = 0
    val pkScores: MutableMap<String, Long> = ConcurrentHashMap()
    /** One more round: the next PK record with the same host, and whether it was accepted (status 10). */
    var pkNextId: Long = 0
    var pkNextAccepted: Boolean = false
    var pkMuted: Boolean = false
    val messages: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    fun pkScore(hostUserId: String, value: Long) {
        if (pkWith != null && pkState == 2) pkScores.merge(hostUserId, value, Long::plus)
    }
}

class VoiceRoom(val channelId: String, val ownerId: String, var name: String) {
    var notice: String = ""
    var locked: Boolean = false
    var publicScreen: Boolean = true
    val members: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val admins: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val blacklist: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val inputBanned: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** seatIndex -> seat. Seat 0 is the owner's (boss) seat. */
    val seats: MutableMap<Int, Seat> = ConcurrentHashMap<Int, Seat>().apply { for (i in 0 until 9) put(i, Seat(i)) }

    /** userId -> heart value received. */
    val heart: MutableMap<String, Long> = ConcurrentHashMap()
    val lastHeart: MutableMap<String, Long> = ConcurrentHashMap()
    val messages: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    class Seat(val index: Int) {
        var userId: String? = null
        var locked: Boolean = false
        var micOpen: Boolean = true
        var micBanned: Boolean = false
    }
}

class CallSession(val id: String, val callerId: String, val calleeId: String, val type: Int) {
    var roomNumber: Int = 0
    var hostId: String? = null
    var payerId: String? = null
    var price: Int = 0
    var active: Boolean = false
    var startedAt: Long = 0
    var endedAt: Long = 0
    var paidMinutes: Int = 0
    val deductionKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** What the host has earned from the paid minutes so far. */
    fun revenue(): Int = paidMinutes * price
}
