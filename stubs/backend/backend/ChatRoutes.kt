// Stand-in for the app's own backend: private chat, gifts (list, backpack, send) and paid 1:1 calls.
package backend

object ChatRoutes {

    /** ChatMessageList.messageType: 2 audio call, 3 video call, 4 text, 5 gift. */
    const val MSG_AUDIO = 2
    const val MSG_VIDEO = 3
    const val MSG_TEXT = 4
    const val MSG_GIFT = 5

    /** CallStatus values the app sends as functionType. */
    const val CALL = 1
    const val CANCEL = 2
    const val NO_RESPONSE = 3
    const val ACCEPTED = 4
    const val REFUSED = 5
    const val HANGUP = 6
    const val RECEIVE = 8

    const val SEND_FROM_BACKPACK = 1

    private val store get() = BackendServer.store

    fun register(s: BackendServer) {
        s.route("cost/show_chat_list") { c -> chatList(c) }
        s.route("cost/show_words_page") { c -> wordsPage(c) }
        s.route("cost/del_words_with_chat") { c ->
            val me = c.me()
            val peer = c.need("targetNumber")
            store.messages.removeIf { (it.from == me.userId && it.to == peer) || (it.from == peer && it.to == me.userId) }
            ok()
        }
        s.route("cost/read_message") { c ->
            val me = c.me()
            val peer = c.need("targetUserNumber")
            val ids = (c.raw("ids") as? List<*>)?.mapNotNull { it?.toString()?.toDoubleOrNull()?.toLong() }?.toSet()
            store.messages.filter { it.from == peer && it.to == me.userId && (ids == null || it.id in ids) }.forEach { it.read = true }
            ok()
        }
        s.route("cost/live_words") { c -> sendWords(c) }

        // Gifts
        s.route("data/gift_list") { c ->
            c.me()
            ok(Views.pageInfo(Seed.gifts.filter { it["giftType"] == 0 }, c) { it })
        }
        s.route("data/nobel_gift_list") { c ->
            c.me()
            val list = Seed.gifts.filter { it["giftType"] == 2 }
            ok(mapOf("vos" to list, "count" to list.size))
        }
        s.route("user/get_backpack_gift") { c ->
            val me = c.me()
            val pack = store.backpacks[me.userId].orEmpty().filterValues { it > 0 }
            ok(Views.pageHelper(pack.entries.toList(), c) { e -> Seed.gift(e.key)!! + mapOf("giftCount" to e.value) })
        }
        s.route("cost/give_gifts") { c -> giveGifts(c) }
        s.route("cost/live_statistics") { c ->
            // The host's calls of today (each ended call's record holds its seconds) and what the host earned today.
            val host = store.findUser(c.str("userIdEx")) ?: c.me()
            val today = { time: Long -> Views.time(time).take(10) == Views.time(System.currentTimeMillis()).take(10) }
            val calls = store.messages.filter { (it.messageType == MSG_AUDIO || it.messageType == MSG_VIDEO) && host.userId in listOf(it.from, it.to) && today(it.time) }
            ok(mapOf("numberOfCalls" to calls.size, "secondOfCalls" to calls.sumOf { it.giftCount ?: 0 },
                "todayProfit" to host.earnings.filter { today(it.first) }.sumOf { it.second }.toString()))
        }

        // Calls
        s.route("cost/voice_video") { c -> voiceVideo(c) }
        s.route("cost/deduction") { c -> deduction(c) }
        s.route("cost/show_total_time") { c ->
            val me = c.me()
            val session = store.calls[c.str("roomNumber") ?: ""] ?: store.calls.values.firstOrNull { it.callerId == me.userId || it.calleeId == me.userId }
            val payer = store.user(session?.payerId) ?: me
            val price = session?.price ?: 0
            // time: seconds the payer's balance still buys at the call's price.
            ok(mapOf("balance" to payer.balance.toInt(), "time" to if (price == 0) 3600 else (payer.balance / price).toInt() * 60))
        }
    }

    /** Gives [count] of gift [giftId] to [user]'s backpack (for tests and the start). */
    @JvmStatic
    fun addToBackpack(user: User, giftId: Long, count: Int) {
        store.backpacks.getOrPut(user.userId) { java.util.concurrent.ConcurrentHashMap() }.merge(giftId, count, Int::plus)
    }

    private fun chatTime(ms: Long, pattern: String = "yyyy-MM-dd'T'HH:mm:ss"): String = java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(java.util.Date(ms))

    private fun messageRow(m: ChatMessage): Map<String, Any?> = mapOf(
        "id" to m.id, "createTime" to chatTime(m.time, "yyyy-MM-dd HH:mm:ss"), "messageType" to m.messageType,
        "user1Id" to m.from, "user1Typ" to store.user(m.from)?.let { Views.userType(it) }, "user2Id" to m.to, "readStatus" to if (m.read) 1 else 0,
        "wordsDetail" to if (m.messageType == MSG_TEXT) mapOf("massage" to m.text, "messageType" to 0) else null,
        "giftDetail" to if (m.messageType == MSG_GIFT) Seed.gift(m.giftId)?.let { mapOf("giftId" to m.giftId, "giftName" to it["giftName"], "iconUrl" to it["iconUrl"], "sum" to m.giftCount) } else null,
        "vvDetail" to if (m.messageType == MSG_AUDIO || m.messageType == MSG_VIDEO) mapOf("time" to (m.giftCount ?: 0), "voiceOrVideoStatus" to 0) else null,
    )

    private fun chatList(c: Call): Map<String, Any?> {
        val me = c.me()
        val latest = c.long("latestMsgId") ?: 0
        val mine = store.messages.filter { it.from == me.userId || it.to == me.userId }
        val byPeer = mine.groupBy { if (it.from == me.userId) it.to else it.from }
        val rows = byPeer.mapNotNull { (peerId, msgs) ->
            val peer = store.user(peerId) ?: return@mapNotNull null
            val last = msgs.maxByOrNull { it.id }!!
            if (last.id <= latest) return@mapNotNull null
            val row = messageRow(last)
            mapOf("accountId" to peer.accountId.toString(), "userId" to peer.userId, "avatarUrl" to peer.avatarUrl, "nickName" to peer.nickName,
                "createTime" to chatTime(last.time), "haveBlack" to if (peer.userId in me.blacklist) 1 else 0, "isTop" to (peer.userId in me.topped),
                "lineStatus" to peer.lineStatus, "logId" to last.id, "messageType" to last.messageType,
                "noReadCount" to msgs.count { it.to == me.userId && !it.read },
                "wordsDetail" to row["wordsDetail"], "giftDetail" to row["giftDetail"], "vvDetail" to row["vvDetail"])
        }.sortedByDescending { it["logId"] as Long }
        return ok(mapOf("vos" to rows))
    }

    private fun wordsPage(c: Call): Map<String, Any?> {
        val me = c.me()
        val peer = c.need("targetId")
        val size = c.int("pageSize") ?: 50
        val maxId = c.long("maxId")
        val all = store.messages.filter { (it.from == me.userId && it.to == peer) || (it.from == peer && it.to == me.userId) }.sortedByDescending { it.id }
        val older = if (maxId != null) all.filter { it.id < maxId } else all
        val slice = older.take(size)
        return ok(mapOf("hasNextPage" to (older.size > size), "isFirstPage" to (maxId == null), "pageNum" to 1, "firstPage" to 1,
            "pages" to (all.size + size - 1) / size, "list" to slice.map(::messageRow)))
    }

    /** Sends a text message; the sender pays the receiving host's per-message price. */
    private fun sendWords(c: Call): Map<String, Any?> {
        val me = c.me()
        val target = store.findUser(c.need("user2Id")) ?: refuse(BackendServer.CODE_NOT_FOUND, "user not found")
        val text = c.need("message")
        if (me.userId in target.blacklist) refuse(BackendServer.CODE_BAD_REQUEST, "you are blocked by this user")
        if (me.userType != 1 && target.userType == 1) store.charge(me, target.wordsPrice.toDouble(), "chat message", target, mapOf("targetName" to target.nickName))
        val m = ChatMessage(store.nextId(), me.userId, target.userId, MSG_TEXT, text, null, null, System.currentTimeMillis())
        store.messages.add(m)
        Pushes.chatMessage(target.userId, m)
        return ok(mapOf("logId" to m.id, "message" to text))
    }

    private fun giveGifts(c: Call): Map<String, Any?> {
        val me = c.me()
        val giftId = c.long("giftId")
        val gift = Seed.gift(giftId) ?: refuse(BackendServer.CODE_NOT_FOUND, "gift not found")
        val num = c.int("giftNum") ?: 1
        if (num <= 0) refuse(BackendServer.CODE_BAD_REQUEST, "invalid gift count")
        val roomNumber = c.str("roomNumber")?.takeIf { it != "0" && it.isNotEmpty() }
        val room = roomNumber?.let { store.rooms[it] }
        // Voice rooms send channelId and a list of targetIds; everything else one targetId.
        val voiceRoom = (c.str("channelId") ?: roomNumber)?.let { store.voiceRooms[it] }
        val ids = (c.raw("targetIds") as? List<*>)?.map { it.toString() } ?: listOfNotNull(c.str("targetId"))
        val targets = ids.map { store.findUser(it) ?: refuse(BackendServer.CODE_NOT_FOUND, "user not found") }
            .ifEmpty { listOf(room?.let { store.user(it.hostId) } ?: refuse(BackendServer.CODE_NOT_FOUND, "user not found")) }
        for (t in targets) {
            if (t.userId == me.userId) refuse(BackendServer.CODE_BAD_REQUEST, "cannot send a gift to yourself")
            if (me.userId in t.blacklist) refuse(BackendServer.CODE_BAD_REQUEST, "you are blocked by this user")
        }
        val each = (gift["diamondsPrice"] as Int).toLong() * num
        val total = each * targets.size
        if (c.int("sendType") == SEND_FROM_BACKPACK) {
            synchronized(store) {
                val pack = store.backpacks[me.userId]
                val have = pack?.get(giftId!!) ?: 0
                if (have < num * targets.size) refuse(BackendServer.CODE_BAD_REQUEST, "not enough gifts in backpack")
                pack!![giftId!!] = have - num * targets.size
            }
            targets.forEach { store.earn(it, each) }
        } else {
            if (me.balance < total) refuse(BackendServer.CODE_INSUFFICIENT_BALANCE, "insufficient balance")
            targets.forEach { store.charge(me, each.toDouble(), "gift", it, mapOf("giftId" to giftId, "giftName" to gift["giftName"], "giftNum" to num, "targetName" to it.nickName)) }
        }
        // A gift to a moment's author (sceneType 7) also counts on that moment.
        c.long("momentId")?.let { id -> store.moments.firstOrNull { it.momentId == id }?.let { it.giftCount += num } }
        val logId = store.nextId()
        for (target in targets) {
            received(target, me, giftId!!, num, each)
            if (room != null) {
                room.contribution.merge(me.userId, each, Long::plus)
                room.pkScore(target.userId, each)
                LiveRoutes.pkContribution(room)
                Pushes.giftBroadcast(room.members + room.hostId, me, target, gift, num, room.roomNumber)
            } else if (voiceRoom != null) {
                voiceRoom.heart.merge(target.userId, each, Long::plus)
                Pushes.giftBroadcast(voiceRoom.members, me, target, gift, num, voiceRoom.channelId)
            } else {
                val m = ChatMessage(logId, me.userId, target.userId, MSG_GIFT, null, giftId, num, System.currentTimeMillis())
                store.messages.add(m)
                Pushes.chatMessage(target.userId, m)
            }
        }
        return ok(mapOf("logId" to logId, "succeedCount" to num))
    }

    /** Host-side bookkeeping of a received gift: gift wall, wish progress, supporters, fans club exp. */
    private fun received(host: User, from: User, giftId: Long, num: Int, value: Long) {
        LiveRoutes.giftReceived(host, giftId, num)
        host.giftSenders.getOrPut(giftId) { java.util.concurrent.ConcurrentHashMap() }.merge(from.userId, num, Int::plus)
        if (host.wishes.any { it.second == giftId }) {
            host.wishHave.merge(giftId, num, Int::plus)
            host.wishSupporters.merge(from.userId, value, Long::plus)
        }
        host.fanClubExp.computeIfPresent(from.userId) { _, exp -> exp + value.toInt() }
    }

    private fun callResult(session: CallSession, me: User, canChat: Boolean): Map<String, Any?> {
        val caller = store.user(session.callerId)!!
        val callee = store.user(session.calleeId)!!
        val other = if (me.userId == caller.userId) callee else caller
        val payer = store.user(session.payerId)
        val seconds = if (payer == null || session.price == 0) 3600 else ((payer.balance / session.price).toInt() * 60)
        return mapOf(
            "canChat" to canChat,
            "code" to BackendServer.CODE_OK,
            "successResult" to mapOf("roomNumber" to session.roomNumber, "roomName" to session.id, "rtcToken" to Tokens.rtc(me, session.id), "cycle" to 60, "time" to seconds),
            "selfUserInfo" to Views.user(me, me),
            "targetUserInfo" to Views.user(other, me),
            "standard" to Views.user(store.user(session.hostId) ?: callee, me)["standard"],
            "logId" to session.roomNumber,
            "timeByHungUp" to if (session.startedAt > 0 && !session.active) ((session.endedAt - session.startedAt) / 1000).toInt() else 0,
        )
    }

    private fun voiceVideo(c: Call): Map<String, Any?> {
        val me = c.me()
        val chatType = c.int("chatType") ?: 2
        return when (val function = c.int("functionType")) {
            CALL -> {
                val target = store.findUser(c.need("user2Id")) ?: refuse(BackendServer.CODE_NOT_FOUND, "user not found")
                if (target.userId == me.userId) refuse(BackendServer.CODE_BAD_REQUEST, "cannot call yourself")
                if (me.userId in target.blacklist) refuse(BackendServer.CODE_BAD_REQUEST, "you are blocked by this user")
                if (target.lineStatus == Seed.LINE_OFFLINE) refuse(BackendServer.CODE_BAD_REQUEST, "user is offline")
                if (target.lineStatus == Seed.LINE_CALLING || store.calls.values.any { it.active && (it.calleeId == target.userId || it.callerId == target.userId) }) refuse(BackendServer.CODE_BAD_REQUEST, "user is busy")
                val host = if (target.userType == 1) target else if (me.userType == 1) me else null
                val payer = if (host == null) null else if (host.userId == target.userId) me else target
                val price = if (host == null) 0 else if (chatType == 1) host.voicePrice else host.videoPrice
                // The payer must afford the first minute before the call rings.
                if (payer != null && payer.balance < price) {
                    return linkedMapOf("code" to BackendServer.CODE_INSUFFICIENT_BALANCE, "message" to "insufficient balance",
                        "data" to mapOf("canChat" to false, "code" to BackendServer.CODE_INSUFFICIENT_BALANCE, "errorMessage" to "insufficient balance"))
                }
                val roomNumber = store.nextId().toInt()
                val session = CallSession("call$roomNumber", me.userId, target.userId, chatType)
                session.roomNumber = roomNumber
                session.hostId = host?.userId
                session.payerId = payer?.userId
                session.price = price
                store.calls[roomNumber.toString()] = session
                Pushes.callInvitation(target.userId, me, session)
                ok(callResult(session, me, true))
            }
            ACCEPTED, RECEIVE -> {
                val session = session(c, me)
                if (session.calleeId != me.userId) refuse(BackendServer.CODE_BAD_REQUEST, "not the callee")
                // A ringing callee (Receive) only gets its token; the call connects on Accepted, and the payer's app pays each minute through cost/deduction.
                if (function == ACCEPTED && !session.active) {
                    session.active = true
                    session.startedAt = System.currentTimeMillis()
                    store.user(session.callerId)?.lineStatus = Seed.LINE_CALLING
                    me.lineStatus = Seed.LINE_CALLING
                }
                ok(callResult(session, me, true))
            }
            CANCEL, NO_RESPONSE, REFUSED, HANGUP, 7 -> {
                val session = session(c, me)
                if (me.userId != session.callerId && me.userId != session.calleeId) refuse(BackendServer.CODE_BAD_REQUEST, "not in this call")
                end(session)
                // A hang-up of a connected call ends it on the other side too.
                if (function == HANGUP) Pushes.hangUp(if (me.userId == session.callerId) session.calleeId else session.callerId, session)
                ok(callResult(session, me, false))
            }
            else -> refuse(BackendServer.CODE_BAD_REQUEST, "unknown functionType $function")
        }
    }

    private fun end(session: CallSession) {
        if (session.active) {
            session.active = false
            session.endedAt = System.currentTimeMillis()
            val minutes = session.paidMinutes
            listOf(session.callerId, session.calleeId).mapNotNull { store.user(it) }.forEach { it.lineStatus = Seed.LINE_IDLE }
            val m = ChatMessage(store.nextId(), session.callerId, session.calleeId, if (session.type == 1) MSG_AUDIO else MSG_VIDEO, null, null, minutes * 60, System.currentTimeMillis())
            store.messages.add(m)
        }
        store.calls.remove(session.roomNumber.toString())
    }

    private fun session(c: Call, me: User): CallSession {
        val room = c.str("roomNumber")
        return room?.let { store.calls[it] }
            ?: store.calls.values.firstOrNull { s -> (s.callerId == me.userId && s.calleeId == c.str("user2Id")) || (s.calleeId == me.userId && s.callerId == c.str("user2Id")) }
            ?: refuse(BackendServer.CODE_NOT_FOUND, "call not found")
    }

    /** Per-minute charge of a running call; ends the call when the payer can't pay the next minute. */
    private fun deduction(c: Call): Map<String, Any?> {
        val me = c.me()
        val session = store.calls[c.need("roomNumber")] ?: refuse(BackendServer.CODE_NOT_FOUND, "call not found")
        if (!session.active) refuse(BackendServer.CODE_BAD_REQUEST, "call not connected")
        if (me.userId != session.callerId && me.userId != session.calleeId) refuse(BackendServer.CODE_BAD_REQUEST, "not in this call")
        val key = c.str("uniqueKey")
        if (key != null && !session.deductionKeys.add(key)) return ok("duplicate")
        val payer = store.user(session.payerId) ?: return ok("free")
        try {
            store.charge(payer, session.price.toDouble(), "call", store.user(session.hostId))
        } catch (e: Refusal) {
            end(session)
            // As a hang-up does: the host hears FinishRTM, the other side the hang-up.
            session.hostId?.let { Pushes.finishCall(it, "The call ended: the user's balance ran out") }
            Pushes.hangUp(payer.userId, session)
            throw e
        }
        session.paidMinutes++
        // The host's call screen fetches its earnings (cost/realTimeRevenue) on this push.
        session.hostId?.let { Pushes.recharge(it, session.revenue().toDouble()) }
        return ok(payer.balance.toString())
    }
}

/** Server pushes; each goes through [BackendServer.push] (by default the RTM stand-in's server entry point). */
object Pushes {
    private fun send(toUserId: String, payload: Map<String, Any?>) = BackendServer.push.send(toUserId, BackendServer.gson.toJson(payload))

    fun chatMessage(toUserId: String, m: ChatMessage) =
        send(toUserId, mapOf("type" to "chat", "id" to m.id, "from" to m.from, "messageType" to m.messageType, "text" to m.text, "giftId" to m.giftId, "giftCount" to m.giftCount))

    fun callInvitation(toUserId: String, caller: User, session: CallSession) =
        send(toUserId, mapOf("type" to "call_invitation", "callerId" to caller.userId, "callerName" to caller.nickName, "chatType" to session.type, "roomNumber" to session.roomNumber, "channel" to session.id))

    fun giftBroadcast(members: Collection<String>, from: User, to: User, gift: Map<String, Any?>, count: Int, room: String) = members.toSet().forEach {
        send(it, mapOf("type" to "gift", "roomNumber" to room, "fromUserId" to from.userId, "fromName" to from.nickName, "toUserId" to to.userId, "giftId" to gift["id"], "giftName" to gift["giftName"], "quantity" to count))
    }

    fun hangUp(toUserId: String, session: CallSession) = send(toUserId, mapOf("type" to 103, "message" to BackendServer.gson.toJson(mapOf(
        "roomName" to session.id, "roomNumber" to session.roomNumber.toString(), "userNumber" to session.callerId, "anchorNumber" to session.hostId, "callApi" to false))))

    /** RechargeAmount (32): its message is itself JSON, the amount earned so far. */
    fun recharge(toUserId: String, totalAmount: Double) = send(toUserId, mapOf("type" to 32, "message" to BackendServer.gson.toJson(mapOf("totalAmount" to totalAmount))))

    /** FinishRTM (30): its message is itself JSON, the code and the text the host is shown. */
    fun finishCall(toUserId: String, text: String) = send(toUserId, mapOf("type" to 30, "message" to BackendServer.gson.toJson(mapOf("code" to BackendServer.CODE_INSUFFICIENT_BALANCE, "message" to text))))

    fun roomEvent(members: Collection<String>, payload: Map<String, Any?>) = members.toSet().forEach { send(it, payload) }
}
