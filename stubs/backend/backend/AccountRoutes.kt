// Stand-in for the app's own backend: config, sign-in (SMS, Google, Facebook, LINE), profile and account endpoints.
package backend

object AccountRoutes {

    const val CODE_WRONG_SMS_CODE = 1001
    const val CODE_SMS_TOO_OFTEN = 1002

    private val lastSmsAt = java.util.concurrent.ConcurrentHashMap<String, Long>()

    fun register(s: BackendServer) {
        s.route("data/sys_configure") { sysConfig() }
        s.route("user/get_lead_live_info") { c ->
            c.me()
            val host = BackendServer.store.users.values.firstOrNull { it.lineStatus == Seed.LINE_LIVE && !it.deleted }
            ok(mapOf("deepLink" to host?.let { "mate://live/room?roomNumber=${it.roomNumber}" }))
        }
        s.route("user/offline_heart") { c -> c.me().also { it.lastHeart = System.currentTimeMillis() }; ok() }
        s.route("market/flow/queryInviteDeepLink") { c -> ok(mapOf("deepLink" to BackendServer.store.inviteLinks[c.str("deviceId") ?: ""])) }

        // Login interface (api.UserApi)
        s.route("user/send_sms") { c -> sendSms(c) }
        s.route("user/login/phone") { c -> loginPhone(c) }
        s.route("user/login/google") { c -> loginThirdParty(c, 4) }
        s.route("user/login/facebook") { c -> loginThirdParty(c, 3) }
        s.route("user/login/line") { c -> loginThirdParty(c, 1) }
        s.route("data/hot_country_list") { ok(mapOf("hotList" to Seed.countries.filter { it["hot"] == true }.map(Seed::country), "list" to Seed.countries.map(Seed::country))) }
        s.route("user/update_register_info") { c -> updateRegisterInfo(c) }
        s.route("user/agora_token") { c ->
            val me = c.me()
            val channel = c.str("roomName") ?: c.str("channelId") ?: me.roomNumber.toString()
            ok(mapOf("token" to Tokens.rtc(me, channel), "rtcToken" to Tokens.rtc(me, channel), "rtmToken" to Tokens.rtm(me)))
        }
        s.route("user/logout") { c ->
            c.token?.let { BackendServer.store.sessions.remove(it) }
            ok()
        }

        // Profile
        s.route("user/show_myself_detail") { c -> ok(Views.user(c.me(), c.me(), c.token)) }
        s.route("user/show_detail") { c -> showDetail(c) }
        s.route("user/show_user_detail_room") { c -> showDetail(c) }
        s.route("user/update_myself_detail") { c -> updateMyself(c) }
        s.route("user/show_balance") { c -> ok(mapOf("balance" to c.me().balance)) }
        s.route("user/cancellation") { c ->
            val me = c.me()
            val id = c.str("accountId")
            if (id != null && id != me.accountId.toString() && id != me.userId) refuse(BackendServer.CODE_BAD_REQUEST, "not your account")
            me.deleted = true
            BackendServer.store.sessions.values.removeIf { it == me.userId }
            ok()
        }
        s.route("user/update_line_status") { c ->
            val me = c.me()
            // 3 to 5 are the app reporting its own state (signed out, background, front), not a line status.
            c.int("lineStatus")?.let { if (it in 3..5) me.appState = it else me.lineStatus = it }
            // A host reporting it is no longer living has its room closed; the client then drops the channel.
            val room = BackendServer.store.rooms[me.roomNumber.toString()]
            val kill = room != null && c.bool("isLiving") == false
            if (kill) LiveRoutes.closeRoom(room!!)
            if (c.bool("isCalling") == true) me.lineStatus = Seed.LINE_CALLING
            ok(mapOf("killChannel" to kill, "lineStatus" to me.lineStatus))
        }
        s.route("user/update_push_status") { c -> c.me().pushStatus = c.int("status") ?: c.int("pushStatus") ?: 1; ok() }
        s.route("user/update_disturb_status") { c ->
            val me = c.me()
            me.disturbStatus = c.int("disturbStatus") ?: c.int("status") ?: 0
            ok()
        }
        s.route("user/get_no_disturb_info") { c -> ok(mapOf("disturbStatus" to c.me().disturbStatus)) }
        s.route("data/get_mate_tag") { c ->
            val me = c.me()
            val parentId = c.long("parentId")
            val parent = Seed.tags.firstOrNull { it.first.first == parentId }
            // Two callers read two shapes from this path: TagIdEntry (parentVo + allLists) and a
            // PageInfo of InterestEntity (vos); the answer carries both.
            val children = (parent?.let { listOf(it) } ?: Seed.tags).flatMap { it.second }
            val answer = LinkedHashMap(Views.pageInfo(children, c) { mapOf("tag" to it.second) })
            answer["parentVo"] = parent?.let { Seed.parentTag(it.first, it.second) }
            answer["allLists"] = Seed.tags.map { Seed.parentTag(it.first, it.second) }
            answer["chosen"] = me.tagIds
            ok(answer)
        }
        // No data: the app is the newest release.
        s.route("config/app/check/version") { ok(BackendServer.store.newerRelease) }
        s.route("user/show_black_list") { c ->
            val me = c.me()
            ok(Views.pageInfo(me.blacklist.mapNotNull { BackendServer.store.user(it) }, c) { Views.user(it, me) })
        }
        s.route("user/author_works") { c ->
            val author = BackendServer.store.findUser(c.str("targetId") ?: c.str("userId") ?: c.str("chatUserId")) ?: c.me()
            // The author's albums (short dramas), then their videos.
            val albums = if (author.userId == Seed.ALBUM_AUTHOR_ID) Seed.albums else emptyList()
            val works = albums.map { (id, name, count) ->
                mapOf("id" to id, "title" to name, "playCount" to 0, "episodesCount" to count, "cover" to Seed.media("album/$id.jpg", 2), "workType" to "episodes")
            } + BackendServer.store.moments.filter { it.userId == author.userId && it.video != null }.reversed().map {
                mapOf("id" to it.momentId, "title" to (it.text ?: ""), "playCount" to 0, "ugcType" to "video", "cover" to it.video, "workType" to "moment")
            }
            val (slice, next) = Views.cursorPage(works, c)
            ok(mapOf("cursor" to next, "list" to slice))
        }
        s.route("cost/show_balance_detail_page") { c ->
            val me = c.me()
            val year = c.int("year")
            val month = c.int("month")
            val entries = BackendServer.store.balanceLog.filter { e ->
                val cal = java.util.Calendar.getInstance().apply { timeInMillis = e.time }
                e.userId == me.userId && (year == null || year == 0 || cal.get(java.util.Calendar.YEAR) == year) &&
                    (month == null || month == 0 || cal.get(java.util.Calendar.MONTH) + 1 == month)
            }.reversed()
            // The balance list counts its "current" page from 0; the value is unsigned, changeParentType 2 marks a spending.
            ok(Views.pageHelper(entries, c, (c.int("current") ?: 0) + 1) {
                mapOf("id" to it.id, "logId" to it.id, "changeParentType" to it.type, "operationName" to it.remark, "value" to kotlin.math.abs(it.amount),
                    "createTime" to Views.time(it.time), "detailInfo" to it.detail)
            })
        }
        s.route("user/eventReport") { c ->
            BackendServer.store.events.add(c.body)
            ok()
        }
        s.route("exception/apple_appException_file") { c ->
            c.me()
            BackendServer.store.feedbacks.add(c.body)
            ok()
        }
        s.route("deeplink/getLink") { c ->
            val waiting = BackendServer.store.deferredLinks.entries.firstOrNull()
            deepLinkAnswer(0, mapOf("link" to waiting?.value, "ackToken" to waiting?.key))
        }
        s.route("deeplink/ackLink") { c -> BackendServer.store.deferredLinks.remove(c.str("ackToken") ?: ""); deepLinkAnswer(0, null) }
    }

    /** The deep-link fetcher reads its own envelope: code 0 = success, msg, data. */
    private fun deepLinkAnswer(code: Int, data: Any?): Map<String, Any?> = linkedMapOf("code" to code, "msg" to "ok", "data" to data)

    private fun sysConfig(): Map<String, Any?> {
        val root = BackendServer.root
        return ok(
            mapOf(
                "ossConfig" to mapOf(
                    "accessKeyId" to "local-ak",
                    "accessKeySecret" to "local-sk",
                    "bucketName" to Seed.BUCKET,
                    "domain" to "$root${Seed.BUCKET}/",
                    "endpoint" to root.removeSuffix("/"),
                ),
                "slsConfigInfo" to mapOf(
                    "slsAccessKey" to "local-ak",
                    "slsAccessSecret" to "local-sk",
                    "slsProject" to "mate",
                    "slsAndroidLogStore" to "android",
                    "slsPublicEndpoint" to "${root}sls",
                ),
                "offlineHeart" to 60,
                "reconnectMinTime" to 1,
                "reconnectMaxTime" to 30,
                "chatRoomHeartTime" to 30,
                "arriveTab" to "Home",
                "customerServiceUserId" to Seed.SERVICE_USER_ID,
                // The rank, anchor-center, noble and wish-rule H5 pages live beside the API (not served here).
                "rankInfo" to mapOf("rankUrl" to "${root}h5/rank"),
                "anchorCenterUrl" to "${root}h5/anchor_center",
                "nobleConfigInfo" to mapOf("nobleDetailUrl" to "${root}h5/noble"),
                "wishRuleUrl" to "${root}h5/wish_rule",
                "registerInfo" to mapOf("isCompletionProfileEnabled" to true, "isGenderRequired" to true),
                "roomContributionTabs" to listOf(mapOf("tabName" to "Day", "slug" to "day"), mapOf("tabName" to "Week", "slug" to "week")),
                // The room's follow prompts (ClientFollowHelper): after a stay, and on leaving; per host and per day.
                "followPopup" to mapOf("followPopupStatus" to true, "followLiveStayTime" to 180, "followPopupStayTime" to 5, "followPopupStayValue" to 1,
                    "followPopupStayTotalValue" to 3, "followExitPopupStatus" to true, "followExitLiveStayTime" to 300, "followExitValue" to 1, "followExitTotalValue" to 5),
            )
        )
    }

    private fun sendSms(c: Call): Map<String, Any?> {
        val phone = c.need("phone")
        if (!phone.all { it.isDigit() } || phone.length < 5) refuse(BackendServer.CODE_BAD_REQUEST, "invalid phone number")
        val now = System.currentTimeMillis()
        val last = lastSmsAt[phone]
        if (last != null && now - last < 1000) refuse(CODE_SMS_TOO_OFTEN, "too many requests")
        lastSmsAt[phone] = now
        // No SMS goes out here, unlike the backend this stands in for. The four-digit code (1000
        // to 9999) is only kept in the store's smsCodes, and loginPhone checks it and then removes
        // it.
        val code = (1000 + java.util.concurrent.ThreadLocalRandom.current().nextInt(9000)).toString()
        BackendServer.store.smsCodes[phone] = code
        return ok()
    }

    private fun loginPhone(c: Call): Map<String, Any?> {
        val store = BackendServer.store
        val phone = c.need("mobilePhone")
        val mcc = c.str("mobileCountry")
        val code = c.need("code")
        val expected = store.smsCodes[phone]
        if (expected == null || expected != code) refuse(CODE_WRONG_SMS_CODE, "wrong verification code")
        store.smsCodes.remove(phone)
        val existing = store.users.values.firstOrNull { it.phone == phone && it.mobileCountry == mcc && !it.deleted }
        val user = existing ?: store.newUser().also {
            it.phone = phone
            it.mobileCountry = mcc
            it.loginType = 0
        }
        return ok(Views.user(user, user, store.issueToken(user)))
    }

    private fun loginThirdParty(c: Call, type: Int): Map<String, Any?> {
        val store = BackendServer.store
        // The provider's account id identifies the user; without one the token itself does (LINE sends no token).
        val id = c.str("userId")?.takeIf { it.isNotEmpty() } ?: c.need("token")
        val key = "$type:$id"
        val existing = store.users.values.firstOrNull { it.thirdPartyId == key && !it.deleted }
        val user = existing ?: store.newUser().also {
            it.thirdPartyId = key
            it.loginType = type
            c.str("nickName")?.takeIf { n -> n.isNotBlank() }?.let { n -> it.nickName = n }
            it.avatarUrl = c.str("avatarUrl")
            it.email = c.str("email")
        }
        return ok(Views.user(user, user, store.issueToken(user)))
    }

    private fun updateRegisterInfo(c: Call): Map<String, Any?> {
        val me = c.me()
        val nick = c.str("nickName")?.trim()
        if (nick.isNullOrEmpty()) refuse(BackendServer.CODE_BAD_REQUEST, "nickname required")
        if (nick.length > 32) refuse(BackendServer.CODE_BAD_REQUEST, "nickname too long")
        val gender = c.int("gender") ?: 0
        if (gender !in 0..2) refuse(BackendServer.CODE_BAD_REQUEST, "invalid gender")
        me.nickName = nick
        c.str("avatarUrl")?.takeIf { it.isNotEmpty() }?.let { me.avatarUrl = it }
        if (gender != 0) me.gender = gender
        c.str("doorBell")?.takeIf { it.isNotEmpty() }?.let { me.doorbell = it }
        me.newUser = false
        // A new user is greeted by the customer-service account.
        val target = BackendServer.store.user(Seed.SERVICE_USER_ID)
        return ok(mapOf("me" to Views.user(me, me), "targetUser" to target?.let { Views.user(it, me) }, "doorbell" to me.doorbell))
    }

    private fun showDetail(c: Call): Map<String, Any?> {
        val viewer = c.me()
        val key = c.str("chatUserId") ?: c.str("userId") ?: c.str("targetUserId") ?: c.str("accountId") ?: c.str("chatNumber")
        val u = BackendServer.store.findUser(key) ?: refuse(BackendServer.CODE_NOT_FOUND, "user not found")
        return ok(Views.user(u, viewer))
    }

    private fun updateMyself(c: Call): Map<String, Any?> {
        val me = c.me()
        c.str("nickName")?.trim()?.let {
            if (it.isEmpty() || it.length > 32) refuse(BackendServer.CODE_BAD_REQUEST, "invalid nickname")
            me.nickName = it
        }
        c.str("avatarUrl")?.let { me.avatarUrl = it }
        c.str("birthday")?.let { me.birthday = it }
        c.int("age")?.let { me.age = it }
        c.int("gender")?.let { if (it in 0..2) me.gender = it }
        c.int("sexual")?.let { me.sexual = it }
        c.str("doorbell")?.let { me.doorbell = it }
        c.str("homeVoiceUrl")?.let { me.homeVoiceUrl = it }
        c.str("countryShow")?.let { me.countryShow = it }
        (c.raw("coverImages") as? List<*>)?.let { list ->
            me.coverImages = java.util.concurrent.CopyOnWriteArrayList(list.mapNotNull { (it as? Map<*, *>)?.get("imageUrl")?.toString() ?: it as? String })
        }
        val tags = c.raw("tagIds") ?: c.raw("mateTagIds") ?: c.raw("mateTags")
        when (tags) {
            is List<*> -> me.tagIds = java.util.concurrent.CopyOnWriteArrayList(tags.mapNotNull { it?.toString()?.toDoubleOrNull()?.toLong() })
            is String -> me.tagIds = java.util.concurrent.CopyOnWriteArrayList(tags.split(',').mapNotNull { it.trim().toLongOrNull() })
        }
        return ok(Views.user(me, me))
    }
}
