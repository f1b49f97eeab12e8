// Stand-in for the app's own backend: home feed, channels, banners, ranks, moments, follows, blacklist and search.
package backend

object HomeRoutes {

    const val FOLLOW = 1
    const val UNFOLLOW = 0

    private val store get() = BackendServer.store

    fun register(s: BackendServer) {
        s.route("feed/channels") { c -> c.me(); ok(mapOf("channels" to store.channels, "defaultChannelSlug" to "channel_recommend")) }
        s.route("feed/list") { c -> feedList(c) }
        s.route("feed/detail") { c -> feedDetail(c) }
        s.route("feed/report") { c ->
            val me = c.me()
            c.need("targetId")
            store.reports.add(c.body + mapOf("reporter" to me.userId))
            ok()
        }
        s.route("data/get_banner_config") { c ->
            val type = c.int("bannerType") ?: c.int("positionType")
            val list = Seed.banners.filter { type == null || it["positionType"] == type || it["bannerType"] == type }
            ok(mapOf("count" to list.size, "vos" to list))
        }
        s.route("content/episodes/hot_list") { c ->
            val (slice, next) = Views.cursorPage(Seed.albums, c)
            ok(mapOf("hasNextPage" to (next != null), "list" to slice.map(::album)))
        }
        s.route("content/album/episodes") { c ->
            val id = c.long("albumId")
            val a = Seed.albums.firstOrNull { it.first == id } ?: refuse(BackendServer.CODE_NOT_FOUND, "album not found")
            ok(mapOf("cate" to "shortEpisodes", "albumInfo" to album(a), "albumEpisodes" to episodes(a)))
        }
        s.route("content/episodes/user_watching") { c -> c.me(); ok(mapOf("cate" to "shortEpisodes", "list" to emptyList<Any>())) }
        s.route("user/live_guide") { c ->
            val me = c.me()
            val host = liveHosts(me).firstOrNull()
            ok(mapOf("userInfo" to host?.let { Views.user(it, me) }, "liveInfo" to host?.let(::liveInfo), "text" to host?.let { "${it.nickName} is live" }))
        }
        s.route("user/live_follow") { c ->
            val me = c.me()
            val lives = liveHosts(me).filter { it.userId in me.follows }
            ok(mapOf("status" to if (lives.isEmpty()) 0 else 1, "info" to Views.pageHelper(lives, c) { liveBean(it, me) }))
        }
        s.route("user/live_chat") { c ->
            val me = c.me()
            ok(Views.pageHelper(liveHosts(me), c) { liveBean(it, me) })
        }
        s.route("user/get_line_info") { c ->
            c.me()
            val ids = (c.raw("targetIds") as? List<*>)?.map { it.toString() } ?: listOfNotNull(c.str("targetId"))
            val u = ids.firstNotNullOfOrNull { store.findUser(it) } ?: refuse(BackendServer.CODE_NOT_FOUND, "user not found")
            ok(mapOf("targetId" to u.userId, "lineStatus" to u.lineStatus, "roomType" to store.rooms[u.roomNumber.toString()]?.roomType, "roomTitle" to store.rooms[u.roomNumber.toString()]?.title, "roomPk" to false))
        }
        s.route("user/rotation_chat") { c ->
            val me = c.me()
            val size = c.int("size") ?: 10
            val hosts = store.users.values.filter { it.userType == 1 && !it.deleted && it.userId !in me.blacklist && it.lineStatus != Seed.LINE_OFFLINE }.take(size)
            ok(mapOf("vos" to hosts.map { liveBean(it, me) }))
        }
        s.route("ranking/rank_list") { c ->
            val me = c.me()
            val ranked = store.users.values.filter { it.userType == 1 && !it.deleted }.sortedByDescending { it.income }
            val rows = ranked.mapIndexed { i, u -> rankRow(u, i + 1, ranked.getOrNull(i - 1)) }
            val mine = ranked.indexOfFirst { it.userId == me.userId }
            ok(mapOf("charmVOList" to rows, "chatDetailInfo" to if (mine >= 0) rows[mine] else rankRow(me, 0, ranked.lastOrNull()), "rank" to if (mine >= 0) mine + 1 else 0))
        }

        // Moments
        s.route("moment/list") { c -> momentList(c) }
        s.route("moment/save") { c -> saveMoment(c) }
        s.route("moment/interact/like") { c ->
            val me = c.me()
            val m = moment(c)
            if (c.bool("likeStatus") != false) m.likes.add(me.userId) else m.likes.remove(me.userId)
            ok()
        }
        s.route("moment/delete") { c ->
            val me = c.me()
            val m = moment(c)
            if (m.userId != me.userId) refuse(BackendServer.CODE_BAD_REQUEST, "not your moment")
            store.moments.remove(m)
            ok()
        }

        // Follows and blacklist
        s.route("user/get_follow_state") { c ->
            val me = c.me()
            val target = target(c)
            ok(mapOf("status" to if (target.userId in me.follows) FOLLOW else UNFOLLOW))
        }
        s.route("user/follow_state") { c ->
            val me = c.me()
            val target = target(c)
            if (target.userId == me.userId) refuse(BackendServer.CODE_BAD_REQUEST, "cannot follow yourself")
            when (c.int("state") ?: c.int("status") ?: FOLLOW) {
                FOLLOW -> {
                    if (me.userId in target.blacklist) refuse(BackendServer.CODE_BAD_REQUEST, "blocked by user")
                    me.follows.add(target.userId)
                }
                else -> me.follows.remove(target.userId)
            }
            ok(mapOf("status" to if (target.userId in me.follows) FOLLOW else UNFOLLOW))
        }
        s.route("user/get_follow_list") { c ->
            val me = c.me()
            // followType 1 = fans, anything else = the users I follow.
            val list = if (c.int("followType") == 1) store.fans(me) else me.follows.mapNotNull { store.user(it) }
            ok(Views.pageHelper(list, c) { u ->
                mapOf("accountId" to u.accountId.toString(), "avatarUrl" to u.avatarUrl, "label" to Seed.tagTree(u.tagIds), "lineStatus" to u.lineStatus,
                    "nickName" to u.nickName, "userId" to u.userId, "roomName" to u.roomName, "followStatus" to if (u.userId in me.follows) FOLLOW else UNFOLLOW)
            })
        }
        s.route("user/change_status") { c ->
            val me = c.me()
            val target = store.findUser(c.need("targetUserId")) ?: refuse(BackendServer.CODE_NOT_FOUND, "user not found")
            // methodType: 1 top, 2 untop, 3 black, 4 unblack.
            when (c.int("methodType")) {
                1 -> me.topped.add(target.userId)
                2 -> me.topped.remove(target.userId)
                3 -> {
                    if (target.userId == me.userId) refuse(BackendServer.CODE_BAD_REQUEST, "cannot block yourself")
                    me.blacklist.add(target.userId)
                    me.follows.remove(target.userId)
                    target.follows.remove(me.userId)
                }
                4 -> me.blacklist.remove(target.userId)
                else -> refuse(BackendServer.CODE_BAD_REQUEST, "unknown methodType")
            }
            ok()
        }

        // Search
        s.route("user/search_user") { c ->
            val me = c.me()
            val key = c.need("element").trim().lowercase()
            val found = store.users.values.filter {
                !it.deleted && it.userId != me.userId && it.userId !in me.blacklist &&
                    ((it.nickName ?: "").lowercase().contains(key) || it.accountId.toString() == key || it.userId.lowercase() == key)
            }
            ok(Views.pageInfo(found, c) { Views.user(it, me) })
        }
        s.route("user/search_live") { c ->
            val me = c.me()
            val key = c.need("query").trim().lowercase()
            val found = liveHosts(me).filter { h ->
                val room = store.rooms[h.roomNumber.toString()]
                (h.nickName ?: "").lowercase().contains(key) || (room?.title ?: "").lowercase().contains(key) || h.roomNumber.toString() == key
            }
            ok(mapOf("list" to found.map { mapOf("id" to it.roomNumber.toString(), "title" to store.rooms[it.roomNumber.toString()]?.title, "cover" to it.avatarUrl, "owner" to Views.user(it, me)) }))
        }
    }

    /** Hosts that are live now, without those [viewer] blocked. */
    fun liveHosts(viewer: User): List<User> = store.users.values
        .filter { it.lineStatus == Seed.LINE_LIVE && !it.deleted && it.userId !in viewer.blacklist && store.rooms.containsKey(it.roomNumber.toString()) }
        .sortedBy { it.accountId }

    fun liveInfo(u: User): Map<String, Any?> {
        val room = store.rooms[u.roomNumber.toString()]
        return mapOf("clientType" to 0, "roomName" to u.roomName, "roomNumber" to u.roomNumber, "roomPk" to (room?.pkWith != null),
            "roomTitle" to room?.title, "roomType" to (room?.roomType ?: 1), "lineStatus" to u.lineStatus, "playUrl" to null,
            "coverImg" to u.avatarUrl?.let { mapOf("url" to it) })
    }

    /** LiveBean: the host card of live lists. */
    fun liveBean(u: User, viewer: User): Map<String, Any?> {
        val room = store.rooms[u.roomNumber.toString()]
        return Views.user(u, viewer).filterKeys { it != "balance" } + mapOf(
            "accountId" to u.accountId.toString(),
            "roomTitle" to room?.title,
            "roomPk" to (room?.pkWith != null),
            "video" to u.videoPrice, "voice" to u.voicePrice, "words" to u.wordsPrice,
        )
    }

    private fun rankRow(u: User, rank: Int, above: User?): Map<String, Any?> = mapOf(
        "accountId" to u.accountId.toString(), "avatarUrl" to u.avatarUrl, "nickName" to u.nickName, "userId" to u.userId, "userType" to Views.userType(u),
        "rank" to rank, "flowValueStr" to u.income.toString(),
        "diffValue" to ((above?.income ?: u.income) - u.income).toInt(), "diffValueStr" to ((above?.income ?: u.income) - u.income).toString(),
    )

    private fun author(u: User): Map<String, Any?> = mapOf("userId" to u.userId, "accountId" to u.accountId, "avatarUrl" to (u.avatarUrl ?: ""), "nickName" to (u.nickName ?: ""))

    private fun album(a: Triple<Long, String, Int>): Map<String, Any?> {
        val author = store.user(Seed.ALBUM_AUTHOR_ID)!!
        return mapOf("id" to a.first, "albumName" to a.second, "cover" to mapOf("url" to Seed.media("album/${a.first}.jpg", 1)["url"]),
            "author" to author(author), "playQty" to 0, "status" to 1, "albumCount" to a.third)
    }

    private fun episodes(a: Triple<Long, String, Int>): List<Map<String, Any?>> = (1..a.third).map { n ->
        mapOf("id" to a.first * 100 + n, "title" to "${a.second} $n", "cover" to mapOf("url" to Seed.media("album/${a.first}/$n.jpg", 1)["url"]),
            // The episode page reads media type 1 as video, any other as audio.
            "media" to Seed.media(Seed.episodeFile(a.first, n), if (a.first in Seed.audioAlbums) 2 else 1))
    }

    private fun feedList(c: Call): Map<String, Any?> {
        val me = c.me()
        val slug = c.str("channelSlug") ?: c.str("channel") ?: c.str("slug")
            ?: Seed.channels.firstOrNull { it["channelId"] == c.str("channelId") }?.get("channelSlug") as String? ?: "channel_recommend"
        val lives = liveHosts(me).map { h ->
            mapOf("cate" to "videoLive", "detailId" to h.roomNumber.toLong(), "uniqueId" to "live-${h.roomNumber}", "title" to store.rooms[h.roomNumber.toString()]?.title,
                "author" to Views.user(h, me), "videoLive" to mapOf("liveInfo" to liveInfo(h), "userInfo" to mapOf("userId" to h.userId, "accountId" to h.accountId.toString(), "avatarUrl" to h.avatarUrl, "nickName" to h.nickName)))
        }
        val parties = store.voiceRooms.values.map { r ->
            mapOf("cate" to "partyLive", "detailId" to r.channelId.toLongOrNull(), "uniqueId" to "party-${r.channelId}", "title" to r.name,
                "partyLive" to mapOf("category" to "party", "categoryId" to r.channelId, "channelId" to r.channelId, "channelName" to r.name, "avatarImg" to store.user(r.ownerId)?.avatarUrl))
        }
        val ugc = store.moments.filter { it.video != null && it.userId !in me.blacklist }.reversed().map { m ->
            mapOf("cate" to "ugcContent", "detailId" to m.momentId, "uniqueId" to "ugc-${m.momentId}", "title" to m.text,
                "author" to store.user(m.userId)?.let { Views.user(it, me) },
                "ugcContent" to mapOf("id" to m.momentId, "ugcType" to "video", "title" to m.text, "media" to m.video, "cover" to m.video, "playCount" to 0))
        }
        val episodes = Seed.albums.map { a ->
            mapOf("cate" to "shortEpisodes", "detailId" to a.first, "uniqueId" to "album-${a.first}", "title" to a.second,
                "shortEpisodes" to mapOf("albumId" to a.first, "albumName" to a.second, "albumCount" to a.third, "cover" to mapOf("url" to Seed.media("album/${a.first}.jpg", 1)["url"])))
        }
        val all = when (slug) {
            "channel_live", "channel_video_live" -> lives
            "channel_voice_live", "channel_party_live" -> parties
            "channel_short_episodes" -> episodes
            else -> lives + ugc + parties
        }
        val (slice, next) = Views.cursorPage(all, c)
        return ok(mapOf("list" to slice, "cursor" to next))
    }

    private fun feedDetail(c: Call): Map<String, Any?> {
        val me = c.me()
        val id = c.long("detailId") ?: refuse(BackendServer.CODE_BAD_REQUEST, "missing detailId")
        val m = store.moments.firstOrNull { it.momentId == id } ?: refuse(BackendServer.CODE_NOT_FOUND, "content not found")
        val author = store.user(m.userId) ?: refuse(BackendServer.CODE_NOT_FOUND, "content not found")
        if (author.userId in me.blacklist) refuse(BackendServer.CODE_NOT_FOUND, "content not found")
        return ok(mapOf("cate" to (c.str("cate") ?: "ugcContent"), "detailId" to m.momentId, "title" to (m.text ?: ""), "author" to author(author),
            "ugcContent" to mapOf("id" to m.momentId, "ugcType" to if (m.video != null) "video" else "image", "title" to m.text,
                "media" to (m.video ?: m.images.firstOrNull() ?: Seed.media("none.jpg", 1)), "contentImgList" to m.images.map { mapOf("url" to it["url"], "width" to it["width"], "height" to it["height"]) })))
    }

    private fun moment(c: Call): Moment {
        val id = c.long("momentId") ?: refuse(BackendServer.CODE_BAD_REQUEST, "missing momentId")
        return store.moments.firstOrNull { it.momentId == id } ?: refuse(BackendServer.CODE_NOT_FOUND, "moment not found")
    }

    private fun momentList(c: Call): Map<String, Any?> {
        val me = c.me()
        // A moment the user marked "not like" (a feed report of type 0) stays out of their lists.
        val notLiked = store.reports.filter { it["reporter"] == me.userId && (it["type"] as? Number)?.toInt() == 0 }.map { it["targetId"].toString() }
        val all = store.moments.reversed().filter { it.userId !in me.blacklist && store.user(it.userId) != null && it.momentId.toString() !in notLiked }
        val list = when (c.str("flag")) {
            "follow" -> all.filter { it.userId in me.follows }
            "owner" -> {
                val owner = store.findUser(c.str("ownerUserNumber")) ?: me
                all.filter { it.userId == owner.userId }
            }
            else -> all
        }
        val (slice, next) = Views.cursorPage(list, c, 10)
        return ok(mapOf("cursor" to next, "vos" to slice.map { m ->
            val u = store.user(m.userId)!!
            mapOf("momentId" to m.momentId, "user" to Views.user(u, me), "lineStatus" to u.lineStatus, "text" to m.text, "video" to m.video,
                "cover" to m.cover, "imageList" to m.images, "createTime" to Views.time(m.createTime),
                "interactData" to mapOf("likeStatus" to (me.userId in m.likes), "likeCount" to m.likes.size, "giftCount" to m.giftCount))
        }))
    }

    @Suppress("UNCHECKED_CAST")
    private fun saveMoment(c: Call): Map<String, Any?> {
        val me = c.me()
        val text = c.str("text")?.trim()
        val images = (c.raw("imageList") as? List<Map<String, Any?>>).orEmpty()
        val video = c.raw("video") as? Map<String, Any?>
        if (text.isNullOrEmpty() && images.isEmpty() && video == null) refuse(BackendServer.CODE_BAD_REQUEST, "empty moment")
        if (images.size > 9) refuse(BackendServer.CODE_BAD_REQUEST, "too many images")
        if ((images + listOfNotNull(video)).any { (it["url"] as? String).isNullOrEmpty() }) refuse(BackendServer.CODE_BAD_REQUEST, "media not uploaded")
        val m = Moment(store.nextId(), me.userId, text, images, video, System.currentTimeMillis())
        m.cover = c.raw("cover") as? Map<String, Any?>
        store.moments.add(m)
        return ok(mapOf("momentId" to m.momentId))
    }

    private fun target(c: Call): User =
        store.findUser(c.str("targetNumber") ?: c.str("targetUserId") ?: c.str("userId") ?: c.str("chatUserId")) ?: refuse(BackendServer.CODE_NOT_FOUND, "user not found")
}
