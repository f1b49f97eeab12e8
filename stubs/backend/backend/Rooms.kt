// Stand-in for the app's own backend: live rooms, voice rooms and calls held in memory.
package backend

class LiveRoom(val roomNumber: String, val hostId: String, var title: String, var roomType: Int) {
    var pkWith: String? = null
}

class VoiceRoom(val channelId: String, val ownerId: String, var name: String)

class CallSession(val id: String, val callerId: String, val calleeId: String, val type: Int)
