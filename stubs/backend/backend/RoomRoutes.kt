// Stand-in for the app's own backend: voice rooms (open, join, seats, mic, admins, blacklist, notice, heart values, leave).
package backend

object RoomRoutes {

    /** SeatInfo.seatIdentify: 1 owner, 2 normal, 3 boss. seatStatus: 0 empty, 1 taken, 2 locked. */
    const val BOSS_SEAT = 8
    /** RoomUser.roleCode as app.user.RoomRole reads it; a host who manages nothing is a common anchor. */
    const val ROLE_OWNER = "owner"
    const val ROLE_ADMIN = "admin"
    const val ROLE_USER = "common_user"
    const val ROLE_ANCHOR = "common_anchor"

    /** UserOperate.operateCode values (app.user.RoomOperate codes) each role is granted. */
    private val USER_OPERATES = listOf("check_info", "seat_emoji", "open_mic", "close_mic", "active_seat", "change_seat", "leave_seat",
        "min_room", "leave_room", "open_voice", "close_voice", "report_room")
    private val ADMIN_OPERATES = USER_OPERATES + listOf("hold_on_seat", "hold_boss_seat", "hold_off_seat", "lock_seat", "unlock_seat",
        "ban_mic", "unban_mic", "ban_input", "unban_input", "shield_user", "unshield_user", "open_screen", "close_screen",
        "edit_room_name", "edit_notice", "check_manager", "check_shield_list", "clean_like_val")
    private val OWNER_OPERATES = ADMIN_OPERATES + "close_room" - "leave_room"

    private val store get() = BackendServer.store

    fun register(s: BackendServer) {
        s.route("chat/room/open") { c ->
            val me = c.me()
            val name = c.str("channelName")?.trim()?.takeIf { it.isNotEmpty() } ?: "${me.nickName}'s room"
            val existing = store.voiceRooms.values.firstOrNull { it.ownerId == me.userId }
            val room = existing ?: VoiceRoom(store.nextId().toString(), me.userId, name).also { store.voiceRooms[it.channelId] = it }
            room.name = name
            room.members.add(me.userId)
            room.seats[0]!!.userId = me.userId
            ok(joinResult(room, me))
        }
        s.route("chat/room/join") { c ->
            val me = c.me()
            val room = room(c)
            if (me.userId in room.blacklist) refuse(BackendServer.CODE_BAD_REQUEST, "you are blocked in this room")
            room.members.add(me.userId)
            Pushes.roomEvent(room.members, mapOf("type" to "room_join", "channelId" to room.channelId, "userId" to me.userId, "onlineCount" to room.members.size))
            ok(joinResult(room, me))
        }
        s.route("chat/room/refreshRoomInfo") { c ->
            val me = c.me()
            val room = room(c)
            ok(mapOf("chatRoomStatusVO" to status(room), "currentUser" to roomUser(room, me, me), "micUsers" to micUsers(room, me), "seatInfos" to seats(room)))
        }
        s.route("chat/room/user/heart") { c ->
            val me = c.me()
            val room = room(c)
            if (me.userId !in room.members) refuse(BackendServer.CODE_BAD_REQUEST, "not in this room")
            room.lastHeart[me.userId] = System.currentTimeMillis()
            ok()
        }
        s.route("chat/room/checkIn") { c ->
            val me = c.me()
            val room = store.voiceRooms.values.firstOrNull { me.userId in it.members }
            ok(mapOf("channelId" to room?.channelId, "channelName" to room?.name))
        }
        s.route("chat/room/queryPageUserRank") { c ->
            val me = c.me()
            val room = room(c)
            val ranked = room.heart.entries.sortedByDescending { it.value }.mapNotNull { store.user(it.key) }
            ok(recordsPage(ranked, c) { roomUser(room, it, me) })
        }
        s.route("user/business_list") { c ->
            val me = c.me()
            val room = store.voiceRooms.values.firstOrNull { it.ownerId == me.userId }
            // 1 = voice live for everyone, 2 = video live for hosts. operateStatus: 1 = the user's room is open, 2 = none yet (prepare one).
            ok(mapOf("businessCodes" to if (me.userType == 1) listOf(2, 1) else listOf(1), "categoryList" to CATEGORIES,
                "userRoomInfo" to mapOf("channelId" to (room?.channelId ?: me.userId), "channelName" to (room?.name ?: "${me.nickName}'s room"), "category" to CATEGORIES[0],
                    "channelUserRole" to ROLE_OWNER, "operateStatus" to if (room != null) 1 else 2)))
        }
        s.route("chat/room/operate") { c -> operate(c) }
    }

    /** A chat line in a voice room: members that may write; the text is kept with its sender. */
    fun text(c: Call, room: VoiceRoom, me: User): Map<String, Any?> {
        val text = c.need("message")
        if (me.userId !in room.members) refuse(BackendServer.CODE_BAD_REQUEST, "not in this room")
        if (me.userId in room.inputBanned) refuse(BackendServer.CODE_BAD_REQUEST, "you are muted in this room")
        room.messages.add(mapOf("userId" to me.userId, "message" to text))
        return ok(mapOf("message" to text))
    }

    private val CATEGORIES = listOf(mapOf("label" to "Chat", "value" to "chat"), mapOf("label" to "Music", "value" to "music"))

    private fun room(c: Call): VoiceRoom = store.voiceRooms[c.need("channelId")] ?: refuse(BackendServer.CODE_NOT_FOUND, "room not found")

    private fun role(room: VoiceRoom, userId: String): String = when (userId) {
        room.ownerId -> ROLE_OWNER
        in room.admins -> ROLE_ADMIN
        else -> if (store.user(userId)?.userType == 1) ROLE_ANCHOR else ROLE_USER
    }

    private fun isManager(room: VoiceRoom, userId: String) = userId == room.ownerId || userId in room.admins

    private fun manager(room: VoiceRoom, me: User) {
        if (!isManager(room, me.userId)) refuse(BackendServer.CODE_BAD_REQUEST, "only the owner or an admin can do this")
    }

    private fun status(room: VoiceRoom): Map<String, Any?> = mapOf("channelId" to room.channelId, "lockStatus" to if (room.locked) 1 else 0, "onlineStatus" to 1, "publicScreenStatus" to if (room.publicScreen) 1 else 0)

    private fun seats(room: VoiceRoom): List<Map<String, Any?>> = room.seats.values.sortedBy { it.index }.map {
        mapOf("channelId" to room.channelId, "currentUserId" to it.userId, "seatIndex" to it.index,
            "seatIdentify" to when (it.index) { 0 -> 1; BOSS_SEAT -> 3; else -> 2 },
            "seatStatus" to when { it.userId != null -> 1; it.locked -> 2; else -> 0 })
    }

    fun roomUser(room: VoiceRoom, u: User, viewer: User): Map<String, Any?> {
        val seat = room.seats.values.firstOrNull { it.userId == u.userId }
        return mapOf("id" to u.accountId.toString(), "userId" to u.userId, "accountId" to u.accountId, "nickName" to u.nickName, "avatarUrl" to u.avatarUrl,
            "loverVal" to (room.heart[u.userId] ?: 0L).toInt(), "charmVal" to u.income.toInt(), "wealthVal" to 0,
            "allowSpeak" to if (seat?.micBanned == true) 0 else 1, "allowMic" to if (seat != null && seat.micOpen && !seat.micBanned) 1 else 0, "allowWrite" to if (u.userId in room.inputBanned) 0 else 1,
            "roleCode" to role(room, u.userId), "seatIndex" to (seat?.index ?: -1), "offStatus" to if (seat?.micOpen == false) 1 else 0,
            "userType" to Views.userType(u), "gender" to u.gender, "followStatus" to if (u.userId in viewer.follows) 1 else 0)
    }

    private fun micUsers(room: VoiceRoom, viewer: User): List<Map<String, Any?>> =
        room.seats.values.sortedBy { it.index }.mapNotNull { s -> s.userId?.let { store.user(it) }?.let { roomUser(room, it, viewer) } }

    private fun joinResult(room: VoiceRoom, me: User): Map<String, Any?> {
        val owner = store.user(room.ownerId)
        return mapOf(
            "chatRoomInfoVO" to mapOf("channelId" to room.channelId, "currentOpenCount" to room.members.size, "showRoomId" to room.channelId, "channelName" to room.name,
                "category" to CATEGORIES[0], "channelUserRole" to role(room, me.userId), "operateStatus" to 1, "ownerId" to room.ownerId, "ownerAccountId" to owner?.accountId,
                "channelNotice" to mapOf("roomNotice" to room.notice, "sysNotice" to "Be kind."), "roomNumber" to room.channelId.toIntOrNull()),
            "chatRoomStatusVO" to status(room),
            "gameConfigVOS" to emptyList<Any>(),
            "seatInfoVOs" to seats(room),
            "rtcToken" to Tokens.rtc(me, room.channelId),
        )
    }

    private fun <T> recordsPage(all: List<T>, c: Call, map: (T) -> Any?): Map<String, Any?> {
        val page = c.page()
        val size = c.pageSize()
        return mapOf("current" to page, "size" to size, "total" to all.size, "pages" to (all.size + size - 1) / size,
            "records" to all.drop((page - 1) * size).take(size).map(map))
    }

    private fun seatOf(room: VoiceRoom, c: Call): VoiceRoom.Seat = room.seats[c.int("seatIndex") ?: -1] ?: refuse(BackendServer.CODE_BAD_REQUEST, "no such seat")

    private fun takeSeat(room: VoiceRoom, seat: VoiceRoom.Seat, userId: String) {
        if (seat.locked) refuse(BackendServer.CODE_BAD_REQUEST, "seat locked")
        if (seat.userId != null && seat.userId != userId) refuse(BackendServer.CODE_BAD_REQUEST, "seat taken")
        if (seat.index == 0 && userId != room.ownerId) refuse(BackendServer.CODE_BAD_REQUEST, "owner seat")
        room.seats.values.filter { it.userId == userId }.forEach { it.userId = null }
        seat.userId = userId
        seat.micOpen = true
    }

    private fun operate(c: Call): Map<String, Any?> {
        val me = c.me()
        val type = c.need("operateType")
        if (type == "533") {
            // Noble users of a live room (LiveRoomApi): none of the seeded users is noble.
            return ok(mapOf("users" to emptyList<Any>(), "records" to emptyList<Any>()))
        }
        val room = room(c)
        val target = c.str("targetUserId")?.let { store.findUser(it) ?: refuse(BackendServer.CODE_NOT_FOUND, "user not found") }
        val answer: Any? = when (type) {
            "501" -> mapOf("currentUser" to roomUser(room, me, me), "micUsers" to micUsers(room, me),
                "userOperates" to when { me.userId == room.ownerId -> OWNER_OPERATES; isManager(room, me.userId) -> ADMIN_OPERATES; else -> USER_OPERATES }
                    .map { mapOf("operateCategory" to "room", "operateCode" to it, "operateName" to it) })
            "502" -> mapOf("onlineCount" to room.members.size, "wealthRankUsers" to room.heart.entries.sortedByDescending { it.value }.mapNotNull { store.user(it.key) }.map { roomUser(room, it, me) },
                "roomDiamonds" to room.heart.values.sum().toInt())
            "503" -> recordsPage(room.members.mapNotNull { store.user(it) }, c) { roomUser(room, it, me) }
            "504" -> {
                room.members.remove(me.userId)
                room.seats.values.filter { it.userId == me.userId }.forEach { it.userId = null }
                if (me.userId == room.ownerId) closeRoom(room)
                null
            }
            "505" -> {
                if (me.userId != room.ownerId) refuse(BackendServer.CODE_BAD_REQUEST, "only the owner can close the room")
                closeRoom(room)
                null
            }
            "507", "520" -> {
                val who = target ?: me
                if (who.userId != me.userId) manager(room, me)
                val seat = if (type == "520") room.seats[BOSS_SEAT]!! else seatOf(room, c)
                takeSeat(room, seat, who.userId)
                roomUser(room, who, me)
            }
            "508", "509" -> { manager(room, me); seatOf(room, c).locked = type == "508"; null }
            "510" -> mapOf("roomUser" to roomUser(room, target ?: me, me), "interestTag" to Seed.tagTree((target ?: me).tagIds).firstOrNull(), "hobbyTag" to null)
            "512", "513" -> { room.seats.values.firstOrNull { it.userId == me.userId }?.micOpen = type == "513"; null }
            "514", "515" -> {
                manager(room, me)
                room.seats.values.firstOrNull { it.userId == target?.userId }?.micBanned = type == "514"
                null
            }
            "516", "517" -> {
                manager(room, me)
                val id = target?.userId ?: refuse(BackendServer.CODE_BAD_REQUEST, "missing targetUserId")
                if (type == "516") room.inputBanned.add(id) else room.inputBanned.remove(id)
                null
            }
            "518" -> { room.seats.values.filter { it.userId == me.userId && it.index != 0 }.forEach { it.userId = null }; null }
            "519" -> {
                manager(room, me)
                room.seats.values.filter { it.userId == target?.userId && it.index != 0 }.forEach { it.userId = null }
                null
            }
            "521" -> {
                manager(room, me)
                val id = target?.userId ?: refuse(BackendServer.CODE_BAD_REQUEST, "missing targetUserId")
                if (id == room.ownerId) refuse(BackendServer.CODE_BAD_REQUEST, "cannot block the owner")
                room.blacklist.add(id)
                room.members.remove(id)
                room.seats.values.filter { it.userId == id }.forEach { it.userId = null }
                Pushes.roomEvent(listOf(id), mapOf("type" to "room_kick", "channelId" to room.channelId))
                null
            }
            "530" -> { manager(room, me); room.blacklist.remove(target?.userId); null }
            "522", "523" -> { manager(room, me); room.publicScreen = type == "523"; null }
            "524" -> {
                manager(room, me)
                val name = c.need("channelName").trim()
                if (name.isEmpty() || name.length > 30) refuse(BackendServer.CODE_BAD_REQUEST, "invalid room name")
                room.name = name
                null
            }
            "525" -> { manager(room, me); room.notice = c.str("notice") ?: ""; null }
            "526" -> (room.admins + room.ownerId).mapNotNull { store.user(it) }.map { roomUser(room, it, me) }
            "527" -> recordsPage(room.blacklist.mapNotNull { store.user(it) }, c) { roomUser(room, it, me) }
            "528" -> { manager(room, me); room.heart.clear(); null }
            "529" -> { store.reports.add(mapOf("channelId" to room.channelId, "reason" to c.str("reportReason"), "reporter" to me.userId)); null }
            "506", "532" -> {
                val seat = seatOf(room, c)
                takeSeat(room, seat, me.userId)
                roomUser(room, me, me)
            }
            else -> refuse(BackendServer.CODE_BAD_REQUEST, "unknown operateType $type")
        }
        Pushes.roomEvent(room.members, mapOf("type" to "room_operate", "channelId" to room.channelId, "operateType" to type, "userId" to me.userId, "targetUserId" to target?.userId))
        return ok(answer)
    }

    private fun closeRoom(room: VoiceRoom) {
        store.voiceRooms.remove(room.channelId)
        Pushes.roomEvent(room.members, mapOf("type" to "room_close", "channelId" to room.channelId))
    }
}
