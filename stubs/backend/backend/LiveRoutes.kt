// Stand-in for the app's own backend: video live rooms (start/end, enter/leave, online list, notice, PK, co-host mic, wish list, gift wall, fans club, ranks, game menu).
package backend

import io.agora.rtm.RtmClient

object LiveRoutes {

    const val FAN_CLUB_JOIN_DIAMONDS = 100

    /** PK states kept per room. */
    const val PK_NONE = 0
    const val PK_INVITED = 1
    const val PK_RUNNING = 2
    const val PK_ENDED = 3
    const val PK_TIME_SECONDS = 300

    private val store get() = BackendServer.store

    private fun room(c: Call, key: String = "roomNumber"): LiveRoom {
        val n = c.str(key) ?: c.str("chatNumber")?.let { store.findUser(it)?.roomNumber?.toString() }
        return n?.let { store.rooms[it] } ?: refuse(BackendServer.CODE_NOT_FOUND, "live room not found")
    }

    private fun host(room: LiveRoom): User = store.user(room.hostId) ?: refuse(BackendServer.CODE_NOT_FOUND, "host not found")

    fun register(s: BackendServer) {
        s.route("cost/start_end_live_show") { c -> if (c.str("type") == "1") endLive(c) else startLive(c) }
        s.route("cost/join_or_out_live") { c -> if (c.str("type") == "1") leaveLive(c) else joinLive(c) }
        s.route("cost/realTimeRevenue") { c ->
            // A 1v1 call's room answers with what its paid minutes earned the host; the video room's viewer names only the host (userIdEx).
            c.str("roomNumber")?.let { store.calls[it] }?.let { return@route ok(mapOf("count" to it.revenue().toFloat())) }
            val room = store.findUser(c.str("userIdEx"))?.let { store.rooms[it.roomNumber.toString()] } ?: room(c)
            ok(mapOf("count" to room.contribution.values.sum().toFloat()))
        }
        s.route("cost/send_message_live") { c ->
            val me = c.me()
            // Voice rooms send their channelId under the same key.
            store.voiceRooms[c.str("roomNumber")]?.let { return@route RoomRoutes.text(c, it, me) }
            val room = room(c)
            val text = c.need("message")
            if (me.userId in room.mutedUsers) refuse(BackendServer.CODE_BAD_REQUEST, "you are muted in this room")
            if (me.userId !in room.members && me.userId != room.hostId) refuse(BackendServer.CODE_BAD_REQUEST, "not in this room")
            room.messages.add(mapOf("userId" to me.userId, "message" to text))
            Pushes.roomEvent(room.members + room.hostId, mapOf("type" to "live_message", "roomNumber" to room.roomNumber, "userId" to me.userId, "nickName" to me.nickName, "message" to text))
            ok(mapOf("message" to text))
        }
        s.route("room/room_live_users") { c ->
            val me = c.me()
            val room = room(c)
            val users = room.members.mapNotNull { store.user(it) }
            ok(mapOf("num" to users.size, "users" to users.map { online(it, room, me) }))
        }
        s.route("room/room_live_num") { c -> ok(mapOf("num" to room(c).members.size)) }
        s.route("room/get_popularity") { c -> val r = room(c); ok(mapOf("popularityVal" to (r.members.size * 10 + r.contribution.values.sum()).toInt())) }
        s.route("room/get_room_notice") { c ->
            c.me()
            val host = store.findUser(c.str("chatNumber")) ?: refuse(BackendServer.CODE_NOT_FOUND, "host not found")
            val notice = store.rooms[host.roomNumber.toString()]?.notice ?: ""
            ok(mapOf("roomNoticeMap" to mapOf("zh_CN" to notice, "zh_TW" to notice, "en_US" to notice),
                "sysNoticeMap" to mapOf("zh_CN" to SYS_NOTICE, "zh_TW" to SYS_NOTICE, "en_US" to SYS_NOTICE)))
        }
        s.route("room/update_room_notice") { c ->
            val me = c.me()
            val room = store.rooms[me.roomNumber.toString()] ?: refuse(BackendServer.CODE_BAD_REQUEST, "not live")
            // The app sends dtos: [{language, message}], the notice in the user's language.
            val dtos = (c.raw("dtos") as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }
            val text = dtos.firstNotNullOfOrNull { it["message"]?.toString() } ?: refuse(BackendServer.CODE_BAD_REQUEST, "missing message")
            if (text.length > 200) refuse(BackendServer.CODE_BAD_REQUEST, "notice too long")
            room.notice = text
            ok()
        }
        s.route("room/agora_token") { c ->
            val me = c.me()
            ok(mapOf("rtcToken" to Tokens.rtc(me, c.str("roomName") ?: ""), "rtmToken" to Tokens.rtm(me)))
        }
        s.route("room/record_agora_join_error") { c -> store.events.add(c.body + mapOf("event" to "agora_join_error")); ok() }
        s.route("room/add_taboo_log") { c -> store.events.add(c.body + mapOf("event" to "taboo")); ok() }
        s.route("room/jump_official_website") { c -> store.events.add(c.body + mapOf("event" to "jump_official_website")); ok() }
        s.route("room/pc_live_info") { c -> c.me(); ok(null) }
        s.route("room/contribution_ranking") { c ->
            val me = c.me()
            val room = room(c)
            val ranked = room.contribution.entries.sortedByDescending { it.value }.mapNotNull { e -> store.user(e.key)?.let { it to e.value } }
            val rows = ranked.mapIndexed { i, (u, v) -> online(u, room, me) + mapOf("rank" to i + 1, "charmVal" to v) }
            ok(mapOf("rankingList" to rows, "me" to (rows.firstOrNull { it["userId"] == me.userId } ?: (online(me, room, me) + mapOf("rank" to 0)))))
        }
        s.route("room/room_live_noble_users") { c ->
            val me = c.me()
            val room = room(c)
            val nobles = room.members.mapNotNull { store.user(it) }.filter { it.nobleLevel != null }
            ok(mapOf("users" to nobles.map { online(it, room, me) + mapOf("specialEffects" to mapOf("nobleInfo" to mapOf("isNoble" to true, "nobleLevel" to it.nobleLevel))) }))
        }
        s.route("turntable_game/get_game_config") { c -> c.me(); ok(mapOf("vos" to store.gameConfigs)) }
        s.route("ranking/rank") { c ->
            val me = c.me()
            val host = store.findUser(c.str("chatNumber") ?: c.str("userId") ?: c.str("targetId")) ?: me
            val ranked = store.users.values.filter { it.userType == 1 && !it.deleted }.sortedByDescending { it.income }
            val pos = ranked.indexOfFirst { it.userId == host.userId } + 1
            ok(Views.pageInfo(listOf(mapOf("title" to "Charm", "type" to 1, "rank" to pos, "url" to null)), c) { it })
        }

        // PK
        s.route("roomPk/config") { c -> c.me(); ok(mapOf("bgmList" to Seed.bgms, "callTime" to 10, "pkTime" to PK_TIME_SECONDS, "punishTime" to 60, "volume" to mapOf("android" to 100, "ios" to 100))) }
        s.route("roomPk/room_pk_list") { c ->
            val me = c.me()
            val others = HomeRoutes.liveHosts(me).filter { it.userId != me.userId && store.rooms[it.roomNumber.toString()]?.pkWith == null }
            ok(Views.pageHelper(others, c) { mapOf("userId" to it.userId, "accountId" to it.accountId.toString(), "avatarUrl" to it.avatarUrl, "roomType" to store.rooms[it.roomNumber.toString()]?.roomType, "nickName" to it.nickName, "userNum" to (store.rooms[it.roomNumber.toString()]?.members?.size ?: 0)) })
        }
        s.route("roomPk/invite_pk") { c -> invitePk(c) }
        s.route("roomPk/update_pk_status") { c -> updatePk(c) }
        s.route("roomPk/select_pk_info_status") { c ->
            val me = c.me()
            val room = store.rooms[c.str("roomNumber") ?: ""] ?: store.rooms[me.roomNumber.toString()] ?: refuse(BackendServer.CODE_NOT_FOUND, "live room not found")
            ok(pkInfo(room, me))
        }
        s.route("roomPk/pk_result_info") { c -> val room = pkRoom(c); ok(pkResult(room)) }
        s.route("roomPk/contribution") { c ->
            val room = pkRoom(c)
            val host = store.findUser(c.str("userNumber")) ?: host(room)
            val hostRoom = store.rooms[host.roomNumber.toString()] ?: room
            val list = hostRoom.contribution.entries.sortedByDescending { it.value }
            ok(mapOf("vos" to list.map { e ->
                mapOf("userNumber" to e.key, "totalValue" to e.value.toInt(), "specialEffectsVO" to store.user(e.key)?.let { u ->
                    mapOf("accountInfo" to mapOf("accountId" to u.accountId.toString(), "accountIdType" to 0, "nickName" to u.nickName, "avatarUrl" to u.avatarUrl, "gender" to u.gender))
                })
            }))
        }
        s.route("roomPk/update_pk_mute_status") { c -> val room = pkRoom(c); room.pkMuted = c.int("muteStatus") == 1; ok() }

        // Co-host mic
        s.route("live_mic/list") { c ->
            val me = c.me()
            val room = room(c)
            ok(mapOf("list" to room.micRequests.mapNotNull { (id, st) -> store.user(id)?.let { mapOf("userNumber" to it.userId, "nickName" to it.nickName, "avatarUrl" to it.avatarUrl, "status" to MIC_STATES[st]) } },
                "isInvite" to (me.userId in room.micRequests)))
        }
        s.route("live_mic/invite_join") { c ->
            val me = c.me()
            val room = room(c)
            val target = c.str("userNumber")
            if (target != null && me.userId == room.hostId) {
                if (target !in room.members) refuse(BackendServer.CODE_BAD_REQUEST, "user not in room")
                room.micRequests[target] = MIC_INVITED
                Pushes.roomEvent(listOf(target), mapOf("type" to "mic_invite", "roomNumber" to room.roomNumber))
            } else {
                room.micRequests[me.userId] = MIC_APPLIED
                // The room hears of the request, as of update_status's changes: the hosts' apps show it.
                channelMessage(room, "live_connect_mic", mapOf("noticeType" to "invite", "channelName" to store.user(room.hostId)?.roomName,
                    "liveMicInfo" to mapOf("startAccountId" to me.accountId.toInt(), "startNumber" to me.userId, "acceptNumber" to room.hostId,
                        "startNickName" to me.nickName, "startAvatarUrl" to me.avatarUrl)))
            }
            ok()
        }
        s.route("live_mic/update_status") { c ->
            val me = c.me()
            val room = room(c)
            val target = c.need("userNumber")
            if (me.userId != room.hostId && me.userId != target) refuse(BackendServer.CODE_BAD_REQUEST, "not allowed")
            when (c.need("opt")) {
                "accept" -> {
                    if (room.micRequests.values.count { it == MIC_CONNECTED } >= 1) refuse(BackendServer.CODE_BAD_REQUEST, "mic is full")
                    room.micRequests[target] = MIC_CONNECTED
                }
                "join_success" -> room.micRequests[target] = MIC_CONNECTED
                "disconnect", "join_fail" -> room.micRequests.remove(target)
                "mute" -> room.micRequests[target] = MIC_MUTED
                "unmute" -> room.micRequests[target] = MIC_CONNECTED
                else -> refuse(BackendServer.CODE_BAD_REQUEST, "unknown opt")
            }
            // The room hears of each change (the app's LiveConnectMicMessage): the requester's app joins on "accept".
            val starter = store.user(target)
            channelMessage(room, "live_connect_mic", mapOf("noticeType" to c.need("opt"), "channelName" to store.user(room.hostId)?.roomName,
                "liveMicInfo" to mapOf("startAccountId" to starter?.accountId?.toInt(), "startNumber" to target, "acceptNumber" to room.hostId,
                    "startNickName" to starter?.nickName, "startAvatarUrl" to starter?.avatarUrl)))
            ok()
        }

        // Wish list
        s.route("wish/haveGiftCount/*") { c ->
            val me = c.me()
            val giftId = c.pathRest.toLongOrNull() ?: refuse(BackendServer.CODE_BAD_REQUEST, "bad gift id")
            ok(mapOf("haveGiftCount" to (store.backpacks[me.userId]?.get(giftId) ?: 0)))
        }
        s.route("wish/gift/*") { c -> c.me(); ok(Seed.gift(c.pathRest.toLongOrNull()) ?: refuse(BackendServer.CODE_NOT_FOUND, "gift not found")) }
        s.route("wish/save") { c ->
            val me = c.me()
            if (me.userType != 1) refuse(BackendServer.CODE_BAD_REQUEST, "only hosts have wish lists")
            val items = (c.raw("wishListDTOS") as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }
            if (items.size > 3) refuse(BackendServer.CODE_BAD_REQUEST, "at most 3 wishes")
            // A slot without a gift (giftId null) stays empty.
            val parsed = items.filter { it["giftId"] != null }.map { m ->
                val giftId = m["giftId"]?.toString()?.toDoubleOrNull()?.toLong() ?: refuse(BackendServer.CODE_BAD_REQUEST, "missing giftId")
                Seed.gift(giftId) ?: refuse(BackendServer.CODE_NOT_FOUND, "gift not found")
                val need = m["needGiftCount"]?.toString()?.toDoubleOrNull()?.toInt() ?: 0
                if (need <= 0) refuse(BackendServer.CODE_BAD_REQUEST, "invalid count")
                Triple(m["sort"]?.toString()?.toDoubleOrNull()?.toInt() ?: 0, giftId, need)
            }
            me.wishes.clear()
            me.wishes.addAll(parsed)
            me.wishHave.clear()
            me.wishSupporters.clear()
            ok()
        }
        s.route("wish/list/*") { c ->
            c.me()
            val host = store.findUser(c.pathRest) ?: refuse(BackendServer.CODE_NOT_FOUND, "host not found")
            val top = host.wishSupporters.maxByOrNull { it.value }
            // Every one of the 3 slots, an empty one without wishGiftVO.
            val slots = (1..3).map { sort -> host.wishes.firstOrNull { it.first == sort } ?: Triple(sort, 0L, 0) }
            ok(mapOf("wishListVOS" to slots.map { (sort, giftId, need) ->
                val g = Seed.gift(giftId) ?: return@map mapOf("sort" to sort)
                mapOf("sort" to sort, "needGiftCount" to need, "haveGiftCount" to (host.wishHave[giftId] ?: 0),
                    "wishGiftVO" to mapOf("giftId" to giftId, "giftName" to g["giftName"], "iconUrl" to g["iconUrl"], "diamondsPrice" to g["diamondsPrice"]))
            }, "wishGuardianVO" to top?.let { wishUser(it.key, it.value) }, "refreshTimeSeconds" to 86400))
        }
        s.route("wish/guardRank/*") { c ->
            c.me()
            val host = store.findUser(c.pathRest) ?: refuse(BackendServer.CODE_NOT_FOUND, "host not found")
            val list = host.wishSupporters.entries.sortedByDescending { it.value }.mapNotNull { wishUser(it.key, it.value) }
            ok(mapOf("vos" to list, "count" to list.size))
        }

        // Gift wall
        s.route("gift_wall/list") { c ->
            c.me()
            val host = store.findUser(c.need("chatNumber")) ?: refuse(BackendServer.CODE_NOT_FOUND, "host not found")
            val items = wallItems(host)
            ok(mapOf("litList" to items.filter(::isLit), "unLitList" to items.filterNot(::isLit), "totalList" to items,
                "giftsTitleDesc" to "Gift wall", "canSet" to (c.userOrNull?.userId == host.userId), "countdownSeconds" to 0L))
        }
        s.route("gift_wall/user_top") { c ->
            val me = c.me()
            val host = store.findUser(c.need("chatNumber")) ?: refuse(BackendServer.CODE_NOT_FOUND, "host not found")
            val giftId = c.long("giftId")
            val g = Seed.gift(giftId) ?: refuse(BackendServer.CODE_NOT_FOUND, "gift not found")
            val senders = host.giftSenders[giftId].orEmpty().entries.sortedByDescending { it.value }
            val rows = senders.mapNotNull { e -> store.user(e.key)?.let { mapOf("count" to e.value, "user" to Views.user(it, me)) } }
            val mine = host.giftSenders[giftId]?.get(me.userId) ?: 0
            val top = senders.firstOrNull()?.value ?: 0
            // The wall's rule: the gift lights once the host received its finish count.
            val count = host.giftsReceived[giftId] ?: 0
            val finish = host.giftWallFinish[giftId] ?: 1
            ok(mapOf("giftInfo" to mapOf("giftId" to giftId, "giftName" to g["giftName"], "iconUrl" to g["iconUrl"], "diamondsPrice" to g["diamondsPrice"]), "list" to rows,
                "currentUser" to mapOf("count" to mine, "user" to Views.user(me, me), "needCountToTop" to (top - mine + 1).coerceAtLeast(0), "needLit" to (count < finish),
                    "needCountToLit" to (finish - count).coerceAtLeast(0)),
                "count" to count, "finishCount" to finish, "isInGiftWall" to (giftId in host.giftWallGifts)))
        }
        s.route("gift_wall/step_top") { c ->
            c.me()
            val host = store.findUser(c.need("chatNumber")) ?: refuse(BackendServer.CODE_NOT_FOUND, "host not found")
            val giftId = c.long("giftId")
            val want = c.long("giftCount") ?: 0
            val top = host.giftSenders[giftId]?.values?.maxOrNull()?.toLong() ?: 0
            ok(mapOf("giftCount" to want, "needMore" to (want <= top)))
        }
        s.route("gift_wall/check_top") { c -> c.me(); ok(emptyMap<String, Any>()) }
        s.route("gift_wall/setting/list") { c ->
            val me = c.me()
            val host = store.findUser(c.need("chatNumber")) ?: me
            ok(mapOf("giftWallId" to host.accountId, "giftWallMaxCount" to 8, "list" to wallItems(host)))
        }
        s.route("gift_wall/setting/save") { c ->
            val me = c.me()
            val ids = (c.raw("giftList") as? List<*>).orEmpty().mapNotNull { (it as? Map<*, *>)?.get("giftId") ?: it }.mapNotNull { it.toString().toDoubleOrNull()?.toLong() }
            if (ids.size > 8) refuse(BackendServer.CODE_BAD_REQUEST, "too many gifts")
            if (ids.any { Seed.gift(it) == null }) refuse(BackendServer.CODE_NOT_FOUND, "gift not found")
            me.giftWallGifts.clear()
            me.giftWallGifts.addAll(ids)
            me.giftWallFinish.clear()
            (c.raw("giftList") as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().forEach { g ->
                val id = g["giftId"]?.toString()?.toDoubleOrNull()?.toLong() ?: return@forEach
                me.giftWallFinish[id] = g["finishCount"]?.toString()?.toDoubleOrNull()?.toInt() ?: 1
            }
            giftWallChanged(me)
            ok()
        }

        // Fans club
        s.route("fan_club/info") { c ->
            val me = c.me()
            val host = store.findUser(c.need("chatNumber")) ?: refuse(BackendServer.CODE_NOT_FOUND, "host not found")
            val exp = host.fanClubExp[me.userId] ?: 0
            val grade = 1 + exp / 1000
            ok(mapOf("user" to Views.user(host, me), "isJoined" to (me.userId in host.fanClubExp), "isLit" to (me.userId in host.fanClubExp), "name" to "${host.nickName}'s club",
                "grade" to grade, "gradeIsMax" to (grade >= 20), "currentGradeExp" to exp % 1000, "currentGradeExpRange" to 1000, "nextGrade" to grade + 1,
                "nextGradeNeedExp" to 1000 - exp % 1000, "memberCount" to host.fanClubExp.size, "joinDiamonds" to FAN_CLUB_JOIN_DIAMONDS,
                "expConfig" to mapOf("watchMinutes" to 10, "watchExp" to 10, "sendMessageExp" to 1, "expPerDiamond" to 1)))
        }
        s.route("fan_club/join") { c ->
            val me = c.me()
            val host = store.findUser(c.need("chatNumber")) ?: refuse(BackendServer.CODE_NOT_FOUND, "host not found")
            if (host.userId == me.userId) refuse(BackendServer.CODE_BAD_REQUEST, "cannot join your own club")
            if (me.userId in host.fanClubExp) refuse(BackendServer.CODE_BAD_REQUEST, "already joined")
            if ((c.int("joinDiamonds") ?: FAN_CLUB_JOIN_DIAMONDS) != FAN_CLUB_JOIN_DIAMONDS) refuse(BackendServer.CODE_BAD_REQUEST, "price changed")
            store.charge(me, FAN_CLUB_JOIN_DIAMONDS.toDouble(), "fans club", host, mapOf("targetName" to host.nickName))
            host.fanClubExp[me.userId] = 0
            ok(true)
        }

        // Game menu (gift menu a host offers to viewers)
        s.route("game_menu/menu_list_user") { c ->
            c.me()
            val host = store.findUser(c.need("chatNumber")) ?: refuse(BackendServer.CODE_NOT_FOUND, "host not found")
            ok(Views.pageInfo(host.menu.sortedBy { it.serialNo }, c, ::menu))
        }
        s.route("game_menu/menu_list_chat") { c -> val me = c.me(); ok(Views.pageInfo(me.menu.sortedBy { it.serialNo }, c, ::menu)) }
        s.route("game_menu/add_menu") { c ->
            val me = c.me()
            val gift = Seed.gift(c.long("giftId")) ?: refuse(BackendServer.CODE_NOT_FOUND, "gift not found")
            val num = c.int("giftNum") ?: 1
            if (num <= 0) refuse(BackendServer.CODE_BAD_REQUEST, "invalid count")
            me.menu.add(MenuItem(store.nextId(), gift["id"] as Long, num, (me.menu.maxOfOrNull { it.serialNo } ?: 0) + 1, c.str("title"), c.str("text")))
            ok()
        }
        s.route("game_menu/del") { c ->
            val me = c.me()
            val id = c.long("id")
            if (!me.menu.removeIf { it.menuId == id }) refuse(BackendServer.CODE_NOT_FOUND, "menu not found")
            ok()
        }
        s.route("game_menu/update_serial_no") { c ->
            val me = c.me()
            // The app sends dtoList: [{id, serialNo}, ...], one entry per menu in its new order.
            val dtos = (c.raw("dtoList") as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }
            val order = dtos.map { dto ->
                val id = dto["id"]?.toString()?.toDoubleOrNull()?.toLong() ?: refuse(BackendServer.CODE_BAD_REQUEST, "id missing")
                val serialNo = dto["serialNo"]?.toString()?.toDoubleOrNull()?.toInt() ?: refuse(BackendServer.CODE_BAD_REQUEST, "serialNo missing")
                (me.menu.firstOrNull { it.menuId == id } ?: refuse(BackendServer.CODE_NOT_FOUND, "menu not found")) to serialNo
            }
            order.forEach { (item, serialNo) -> item.serialNo = serialNo }
            ok()
        }
        s.route("game_menu/dispatch") { c ->
            val me = c.me()
            // A call orders from the host of its room (roomNumber); a live room names its host.
            val host = store.findUser(c.str("chatNumber") ?: c.str("targetId") ?: c.str("roomNumber")?.let { store.calls[it] }?.hostId) ?: refuse(BackendServer.CODE_NOT_FOUND, "host not found")
            // 216 tells the client its menu is stale (the item is gone) or the balance is short.
            val item = host.menu.firstOrNull { it.menuId == c.long("menuId") } ?: refuse(BackendServer.CODE_INSUFFICIENT_BALANCE, "menu changed")
            val price = ((Seed.gift(item.giftId)!!["diamondsPrice"] as Int) * item.giftNum).toDouble()
            store.charge(me, price, "game menu", host, mapOf("giftId" to item.giftId, "giftNum" to item.giftNum, "targetName" to host.nickName))
            giftReceived(host, item.giftId, item.giftNum)
            ok()
        }
    }

    private const val SYS_NOTICE = "Be kind. Sharing contact details or abuse gets the room closed."
    private const val MIC_APPLIED = 0
    private const val MIC_INVITED = 1
    private const val MIC_CONNECTED = 2
    private const val MIC_MUTED = 3
    /** The status strings the app's ConnectMic model declares (a request waits as on_invite, a linked user is on_mic). */
    private val MIC_STATES = mapOf(MIC_APPLIED to "on_invite", MIC_INVITED to "on_invite", MIC_CONNECTED to "on_mic", MIC_MUTED to "on_mic")

    private fun menu(m: MenuItem): Map<String, Any?> {
        val g = Seed.gift(m.giftId)!!
        return mapOf("menuId" to m.menuId, "giftNum" to m.giftNum, "mtGiftVO" to g, "serialNo" to m.serialNo, "text" to m.text, "title" to m.title, "totalValue" to (g["diamondsPrice"] as Int) * m.giftNum)
    }

    private fun wishUser(userId: String, value: Long): Map<String, Any?>? =
        store.user(userId)?.let { mapOf("userNumber" to it.userId, "nickName" to it.nickName, "avatarUrl" to it.avatarUrl, "guardPrice" to value.toInt()) }

    /** The host's gift wall, the gifts saved through gift_wall/setting/save, each with the count that lights it. */
    fun wallItems(host: User): List<Map<String, Any?>> =
        host.giftWallGifts.mapIndexedNotNull { i, id -> Seed.gift(id)?.let { wallItem(it, host.giftsReceived[id] ?: 0, i) + ("finishCount" to (host.giftWallFinish[id] ?: 1)) } }

    /** A wall gift is lit once the host received its finish count. */
    fun isLit(item: Map<String, Any?>): Boolean = (item["count"] as Int) >= (item["finishCount"] as Int)

    /** The host's giftWallInfo: its wall's lit gifts and all of them, counted as gift_wall/list counts them. */
    fun wallInfo(host: User): Map<String, Int> = wallItems(host).let { wall -> mapOf("litCount" to wall.count(::isLit), "totalCount" to wall.size) }

    /** Tells the host's live room its wall's counts (the app's gift_wall_notice update_setting, which its gift-wall chip shows). */
    fun giftWallChanged(host: User) {
        val room = store.rooms[host.roomNumber.toString()] ?: return
        channelMessage(room, "gift_wall_notice", mapOf("channelName" to host.roomName, "noticeType" to "update_setting", "giftWallInfo" to wallInfo(host)))
    }

    /** Counts gifts the host received; one that lights a gift of its wall tells its room. */
    fun giftReceived(host: User, giftId: Long, num: Int) {
        val before = wallInfo(host)
        host.giftsReceived.merge(giftId, num, Int::plus)
        if (wallInfo(host) != before) giftWallChanged(host)
    }

    private fun wallItem(g: Map<String, Any?>, count: Int, position: Int): Map<String, Any?> = mapOf(
        "giftImgUrl" to g["iconUrl"], "giftName" to g["giftName"], "giftNum" to count, "giftTotalNum" to count, "count" to count, "finishCount" to 1,
        "giftInfo" to mapOf("giftId" to g["id"], "giftName" to g["giftName"], "iconUrl" to g["iconUrl"], "diamondsPrice" to g["diamondsPrice"]), "itemType" to 0, "isAdd" to false, "position" to position,
    )

    /** UserOnline row for room lists. */
    fun online(u: User, room: LiveRoom?, viewer: User): Map<String, Any?> = mapOf(
        "id" to u.accountId, "userId" to u.userId, "accountId" to u.accountId, "nickName" to u.nickName, "avatarUrl" to u.avatarUrl,
        "wealthVal" to (room?.contribution?.get(u.userId) ?: 0L), "allowSpeak" to if (room == null || u.userId !in room.mutedUsers) 1 else 0,
        "userType" to Views.userType(u), "gender" to u.gender, "followStatus" to if (u.userId in viewer.follows) 1 else 0, "judgeVIP" to false,
    )

    private fun startLive(c: Call): Map<String, Any?> {
        val me = c.me()
        if (me.userType != 1) refuse(BackendServer.CODE_BAD_REQUEST, "only hosts can go live")
        if (me.roomNumber == 0) {
            me.roomNumber = store.nextId().toInt()
            me.roomName = "room${me.userId}"
        }
        val title = c.str("roomTitle")?.takeIf { it.isNotBlank() } ?: "${me.nickName}'s live"
        val roomType = c.int("roomType") ?: 2
        val room = store.rooms.getOrPut(me.roomNumber.toString()) { LiveRoom(me.roomNumber.toString(), me.userId, title, roomType) }
        room.title = title
        room.roomType = roomType
        me.lineStatus = Seed.LINE_LIVE
        return ok(mapOf("roomNumber" to me.roomNumber, "roomName" to me.roomName, "rtcToken" to Tokens.rtc(me, me.roomName!!), "accountId" to me.accountId.toString(),
            "roomTitle" to title, "roomType" to roomType, "pkInfo" to null))
    }

    private fun endLive(c: Call): Map<String, Any?> {
        val me = c.me()
        val room = store.rooms[c.str("roomNumber") ?: me.roomNumber.toString()] ?: refuse(BackendServer.CODE_NOT_FOUND, "live room not found")
        if (room.hostId != me.userId) refuse(BackendServer.CODE_BAD_REQUEST, "not your room")
        closeRoom(room)
        return ok()
    }

    /** Closes a live room: ends any PK, tells the audience, sets the host idle. */
    fun closeRoom(room: LiveRoom) {
        room.pkWith?.let { other -> store.rooms[other]?.let { it.pkWith = null; it.pkState = PK_NONE } }
        store.rooms.remove(room.roomNumber)
        store.user(room.hostId)?.lineStatus = Seed.LINE_IDLE
        Pushes.roomEvent(room.members, mapOf("type" to "live_end", "roomNumber" to room.roomNumber))
    }

    private fun joinLive(c: Call): Map<String, Any?> {
        val me = c.me()
        val room = room(c)
        val host = host(room)
        if (me.userId in host.blacklist) refuse(BackendServer.CODE_BAD_REQUEST, "you are blocked by the host")
        if (me.userId != host.userId) room.members.add(me.userId)
        Pushes.roomEvent(room.members + room.hostId, mapOf("type" to "live_join", "roomNumber" to room.roomNumber, "userId" to me.userId, "nickName" to me.nickName, "num" to room.members.size))
        val mic = room.micRequests.entries.firstOrNull { it.value == MIC_CONNECTED }?.key?.let { store.user(it) }
        return ok(mapOf("freeTime" to null, "rtcToken" to Tokens.rtc(me, host.roomName ?: room.roomNumber), "accountId" to me.accountId.toString(), "judgeVIP" to false,
            "canPublicScreen" to if (me.userId in room.mutedUsers) 1 else 0, "roomTitle" to room.title, "roomType" to room.roomType, "clientType" to 0,
            "pkInfo" to if (room.pkWith != null) pkInfo(room, me) else null, "canLiveMic" to true,
            "liveMicInfo" to mic?.let { mapOf("accountId" to it.accountId.toInt(), "userNumber" to it.userId, "nickName" to it.nickName, "avatarUrl" to it.avatarUrl, "status" to "on_mic", "muteStatus" to 0) },
            "adminInfo" to null))
    }

    private fun leaveLive(c: Call): Map<String, Any?> {
        val me = c.me()
        val room = room(c)
        room.members.remove(me.userId)
        room.micRequests.remove(me.userId)
        Pushes.roomEvent(room.members + room.hostId, mapOf("type" to "live_leave", "roomNumber" to room.roomNumber, "userId" to me.userId, "num" to room.members.size))
        return ok(mapOf("rtcToken" to null, "accountId" to store.user(room.hostId)?.accountId?.toString()))
    }

    private fun pkRoom(c: Call): LiveRoom {
        val id = c.long("pkRecordId") ?: c.long("pkId")
        return store.rooms.values.firstOrNull { id != null && (it.pkId == id || it.pkNextId == id) } ?: refuse(BackendServer.CODE_NOT_FOUND, "pk not found")
    }

    private fun pkInfo(room: LiveRoom, viewer: User): Map<String, Any?>? {
        val otherRoom = room.pkWith?.let { store.rooms[it] } ?: return null
        val other = store.user(otherRoom.hostId) ?: return null
        val host = store.user(room.hostId)
        return mapOf("accountId" to other.accountId.toString(), "userId" to other.userId, "roomName" to other.roomNumber, "pkRecordId" to room.pkId.toInt(),
            "rtcToken" to Tokens.rtc(viewer, host?.roomName ?: room.roomNumber), "targetRtcToken" to Tokens.rtc(viewer, other.roomName ?: otherRoom.roomNumber),
            "pkStatus" to when (room.pkState) { PK_INVITED -> 0; PK_RUNNING -> 1; PK_ENDED -> 2; else -> 0 },
            "roomType" to otherRoom.roomType, "avatarUrl" to other.avatarUrl, "nickName" to other.nickName, "serverTime" to System.currentTimeMillis(),
            "startTime" to room.pkStartedAt, "callerType" to 0, "muteStatus" to if (room.pkMuted) 1 else 0,
            "contributionMap" to mapOf((host?.accountId?.toString() ?: room.hostId) to (room.pkScores[room.hostId] ?: 0).toInt(), other.accountId.toString() to (otherRoom.pkScores[other.userId] ?: 0).toInt()))
    }

    private fun pkResult(room: LiveRoom): Map<String, Any?> {
        val other = room.pkWith?.let { store.rooms[it] }
        val mine = room.pkScores[room.hostId] ?: 0
        val theirs = other?.let { it.pkScores[it.hostId] } ?: 0
        return mapOf("acceptUserId" to (store.user(other?.hostId)?.accountId?.toInt() ?: 0), "startGiftNum" to 0,
            "contributionMap" to mapOf((store.user(room.hostId)?.accountId?.toString() ?: room.hostId) to mine.toInt()) +
                (other?.let { mapOf((store.user(it.hostId)?.accountId?.toString() ?: it.hostId) to theirs.toInt()) } ?: emptyMap()))
    }

    /** A live-room message ("type" and "message") from the server to everyone in [room]'s RTM channel, named as its RTC channel. */
    private fun channelMessage(room: LiveRoom, type: String, message: Any?) {
        val channel = store.user(room.hostId)?.roomName ?: return
        RtmClient.serverSendMessageToChannel(ServerPush.SERVER_USER_ID, channel, BackendServer.gson.toJson(mapOf("type" to type, "message" to message)))
    }

    /** After a gift in a running PK: both rooms' channels get the two hosts' scores, keyed by the hosts' account ids. */
    fun pkContribution(room: LiveRoom) {
        val other = room.pkWith?.let { store.rooms[it] } ?: return
        if (room.pkState != PK_RUNNING) return
        val scores = listOf(room, other).associate { r -> (store.user(r.hostId)?.accountId?.toString() ?: r.hostId) to (r.pkScores[r.hostId] ?: 0).toInt() }
        listOf(room, other).forEach { channelMessage(it, "live_pk_contribution", mapOf("contributionMap" to scores)) }
    }

    private fun invitePk(c: Call): Map<String, Any?> {
        val me = c.me()
        val mine = store.rooms[me.roomNumber.toString()] ?: refuse(BackendServer.CODE_BAD_REQUEST, "you are not live")
        val target = store.findUser(c.need("userNumber")) ?: refuse(BackendServer.CODE_NOT_FOUND, "host not found")
        val theirs = store.rooms[target.roomNumber.toString()] ?: refuse(BackendServer.CODE_BAD_REQUEST, "host is not live")
        if (target.userId == me.userId) refuse(BackendServer.CODE_BAD_REQUEST, "cannot pk yourself")
        // inviteRecur: one more round with the host of the running PK, as a second record.
        val again = c.bool("inviteRecur") == true && mine.pkWith == theirs.roomNumber
        if (!again && (mine.pkWith != null || theirs.pkWith != null)) refuse(BackendServer.CODE_BAD_REQUEST, "already in a pk")
        val id = store.nextId()
        for ((a, b) in listOf(mine to theirs, theirs to mine)) {
            if (again) { a.pkNextId = id; a.pkNextAccepted = false; continue }
            a.pkWith = b.roomNumber
            a.pkId = id
            a.pkState = PK_INVITED
            a.pkScores.clear()
        }
        Pushes.roomEvent(listOf(target.userId), mapOf("type" to "pk_invite", "pkRecordId" to id, "accountId" to me.accountId.toString(), "roomName" to me.roomNumber.toString(), "nickName" to me.nickName))
        return ok(pkInfo(mine, me)?.plus("pkRecordId" to id.toInt()))
    }

    private fun updatePk(c: Call): Map<String, Any?> {
        val me = c.me()
        val room = pkRoom(c)
        val other = room.pkWith?.let { store.rooms[it] }
        if (me.userId != room.hostId && me.userId != other?.hostId) refuse(BackendServer.CODE_BAD_REQUEST, "not in this pk")
        val rooms = listOfNotNull(room, other)
        val wasRunning = room.pkState == PK_RUNNING
        val id = c.long("pkRecordId") ?: c.long("pkId")
        val nextRound = room.pkNextId != 0L && room.pkNextId == id
        val oldId = room.pkId
        // The answer is about the caller's own room: its opponent is the other host, named even
        // when a refusal or timeout drops the PK.
        val mine = rooms.first { it.hostId == me.userId }
        val asked = pkInfo(mine, me)
        when (c.int("pkStatus")) {
            // 1 accept, 10 accept one more round, 6 end, 5 round over (the accepted next round starts),
            // anything else (2 refuse, 4 timeout) drops the invitation (for a next round, only that).
            1 -> {
                if (room.pkState != PK_INVITED) refuse(BackendServer.CODE_BAD_REQUEST, "no pending invitation")
                rooms.forEach { it.pkState = PK_RUNNING; it.pkStartedAt = System.currentTimeMillis() }
            }
            10 -> if (nextRound) rooms.forEach { it.pkNextAccepted = true } else refuse(BackendServer.CODE_BAD_REQUEST, "no next round invitation")
            6 -> rooms.forEach { it.pkState = PK_ENDED; it.pkNextId = 0 }
            else -> when {
                nextRound -> rooms.forEach { it.pkNextId = 0 }
                c.int("pkStatus") == 5 && room.pkNextAccepted -> rooms.forEach {
                    it.pkId = it.pkNextId; it.pkNextId = 0; it.pkNextAccepted = false
                    it.pkState = PK_RUNNING; it.pkStartedAt = System.currentTimeMillis(); it.pkScores.clear()
                }
                else -> rooms.forEach { it.pkWith = null; it.pkState = PK_NONE; it.pkNextId = 0 }
            }
        }
        val result = pkInfo(mine, me) ?: asked
        rooms.forEach { r -> Pushes.roomEvent(r.members + r.hostId, mapOf("type" to "pk_state", "pkRecordId" to room.pkId, "pkStatus" to c.int("pkStatus"))) }
        // Both rooms' channels (hosts and audience) hear the PK begin, or end once it ran.
        if (c.int("pkStatus") == 1) rooms.forEach { r -> channelMessage(r, "live_begin_pk", mapOf("pkInfoVO" to pkInfo(r, host(r)))) }
        // A round over with the next one accepted: state 5 names the next round's record.
        else if (room.pkId != oldId) rooms.forEach { r ->
            channelMessage(r, "live_pk_state_change", mapOf("pkInfoVO" to mapOf("pkRecordId" to oldId.toInt(), "status" to 5, "newPkRecordId" to room.pkId.toInt())))
        }
        else if (wasRunning && c.int("pkStatus") != 10 && !nextRound) rooms.forEach { r ->
            channelMessage(r, "live_end_pk", mapOf("pkInfoVO" to mapOf("pkRecordId" to room.pkId.toInt(), "status" to c.int("pkStatus"))))
            // State 5 with no next round: the PK is over.
            channelMessage(r, "live_pk_state_change", mapOf("pkInfoVO" to mapOf("pkRecordId" to room.pkId.toInt(), "status" to 5)))
        }
        if (room.pkState == PK_ENDED) rooms.forEach { it.pkWith = null }
        // The answer names the record and status asked about (the app reads 1, 2, 4, 10 as its own answer).
        return ok((result ?: emptyMap()) + mapOf("pkRecordId" to id?.toInt(), "pkStatus" to c.int("pkStatus")))
    }
}

class MenuItem(val menuId: Long, val giftId: Long, val giftNum: Int, var serialNo: Int, val title: String?, val text: String?)
