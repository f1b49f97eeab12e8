// Stand-in for the app's own backend: seed data (hosts, gifts, products, countries, channels, banners, tags) and small placeholder files for its media.
package backend

object Seed {
    const val LINE_OFFLINE = 0
    const val LINE_BUSY = 1
    const val LINE_IDLE = 2
    const val LINE_LIVE = 4
    const val LINE_CALLING = 5

    const val BUCKET = "mate-oss"
    const val SERVICE_USER_ID = "u10"

    /** Country rows as CountryInfo reads them; "hot" marks the hot list. */
    val countries: List<Map<String, Any?>> = listOf(
        listOf(1, "US", "United States", "美国", "美國", "1", true),
        listOf(2, "TW", "Taiwan", "台湾", "台灣", "886", true),
        listOf(3, "PH", "Philippines", "菲律宾", "菲律賓", "63", true),
        listOf(4, "ID", "Indonesia", "印度尼西亚", "印度尼西亞", "62", false),
        listOf(5, "TH", "Thailand", "泰国", "泰國", "66", false),
        listOf(6, "VN", "Vietnam", "越南", "越南", "84", false),
        listOf(7, "JP", "Japan", "日本", "日本", "81", false),
        listOf(8, "GB", "United Kingdom", "英国", "英國", "44", false),
    ).map { r ->
        mapOf("id" to r[0], "countryCode" to r[1], "en" to r[2], "cn" to r[3], "tw" to r[4], "prefix" to r[5], "hot" to r[6])
    }

    fun country(r: Map<String, Any?>): Map<String, Any?> = mapOf(
        "countryCode" to r["countryCode"], "countryEnName" to r["en"], "countryZhCnName" to r["cn"], "countryZhTwName" to r["tw"],
        "mobilePrefix" to r["prefix"], "en_US" to r["en"], "zh_CN" to r["cn"], "zh_TW" to r["tw"], "id" to r["id"],
    )

    /** Parent tag (id, name) -> child tags (id, name). */
    val tags: List<Pair<Pair<Long, String>, List<Pair<Long, String>>>> = listOf(
        (19L to "Hobbies") to listOf(11L to "Music", 12L to "Games", 13L to "Travel", 14L to "Sports"),
        (2L to "Personality") to listOf(21L to "Cheerful", 22L to "Calm", 23L to "Funny"),
    )

    /** ParentTag list holding only the children in [ids] (parents with none are left out). */
    fun tagTree(ids: Collection<Long>): List<Map<String, Any?>> = tags.mapNotNull { (parent, children) ->
        val chosen = children.filter { it.first in ids }
        if (chosen.isEmpty()) null else parentTag(parent, chosen)
    }

    fun parentTag(parent: Pair<Long, String>, children: List<Pair<Long, String>>): Map<String, Any?> = mapOf(
        "id" to parent.first, "parentId" to 0, "parentName" to parent.second,
        "childMateTagVos" to children.map {
            mapOf("id" to it.first, "name" to it.second, "parentId" to parent.first, "parentName" to parent.second,
                "tagI18N" to mapOf("en_US" to it.second, "zh_CN" to it.second, "zh_TW" to it.second))
        },
    )

    /** Gifts: id, name, price in diamonds, type (0 normal, 1 lucky, 2 noble, 3 backpack-only); icon and effect files. */
    val gifts: List<Map<String, Any?>> get() = listOf(
        listOf(1L, "Rose", 1, 0), listOf(2L, "Heart", 10, 0), listOf(3L, "Kiss", 50, 0), listOf(4L, "Crown", 100, 0),
        listOf(5L, "Rocket", 500, 0), listOf(6L, "Castle", 1000, 0), listOf(7L, "Dragon", 5000, 2), listOf(8L, "Star", 1, 3),
    ).mapIndexed { i, r ->
        mapOf("id" to r[0], "giftName" to r[1], "diamondsPrice" to r[2], "giftType" to r[3], "sort" to i + 1,
            "iconUrl" to file("gift/${r[0]}.png"), "effects" to file("gift/${r[0]}.svga"), "giftI18N" to mapOf("en_US" to r[1]), "validType" to 0)
    }

    fun gift(id: Long?): Map<String, Any?>? = gifts.firstOrNull { it["id"] == id }

    /** PK background music (LivePkConfigBGM): mid, name and a placeholder file. */
    val bgms: List<Map<String, Any?>> get() = listOf("Drum battle", "Neon race", "Final round").mapIndexed { i, name ->
        mapOf("mid" to i + 1, "name" to name, "url" to file("bgm/${i + 1}.mp3"))
    }

    /** Recharge products (Google Play ids), as Product reads them. */
    val products: List<Map<String, Any?>> = listOf(
        listOf("mate_diamonds_60", 60L, 0.99), listOf("mate_diamonds_300", 300L, 4.99),
        listOf("mate_diamonds_600", 600L, 9.99), listOf("mate_diamonds_3000", 3000L, 49.99),
    ).mapIndexed { i, r ->
        mapOf("number" to r[0], "productName" to "${r[1]} Diamonds", "diamondsNumber" to r[1], "price" to r[2], "currency" to "USD", "tag" to if (i == 1) 1 else 0, "time" to 0L)
    }

    val channels: List<Map<String, Any?>> = listOf(
        mapOf("channelSlug" to "channel_recommend", "channelId" to "1", "channelName" to "For you", "channelType" to "native"),
        mapOf("channelSlug" to "channel_live", "channelId" to "2", "channelName" to "Live", "channelType" to "native"),
        mapOf("channelSlug" to "channel_party_live", "channelId" to "3", "channelName" to "Party", "channelType" to "native"),
        mapOf("channelSlug" to "channel_short_episodes", "channelId" to "4", "channelName" to "Dramas", "channelType" to "native"),
    )

    val banners: List<Map<String, Any?>> = listOf(
        mapOf("id" to 1, "title" to "Welcome", "bannerImage" to "", "bannerSort" to 1, "bannerType" to 1, "contentType" to 0, "linkUrl" to "", "positionType" to 1),
        mapOf("id" to 2, "title" to "Recharge bonus", "bannerImage" to "", "bannerSort" to 2, "bannerType" to 1, "contentType" to 0, "linkUrl" to "", "positionType" to 2),
        // bannerType 0: the home live channel's header.
        mapOf("id" to 3, "title" to "Live now", "bannerImage" to "", "bannerSort" to 3, "bannerType" to 0, "contentType" to 0, "linkUrl" to "", "positionType" to 0),
    )

    /** The author of every album. */
    const val ALBUM_AUTHOR_ID = "u11"

    /** Albums of short episodes: id, name, episode count. */
    val albums: List<Triple<Long, String, Int>> = listOf(Triple(501L, "First Love", 3), Triple(502L, "City Nights", 2), Triple(503L, "Night Radio", 2))

    /** Albums whose episodes are audio; the others' are videos. */
    val audioAlbums = setOf(503L)

    /** An episode's file: an .m4a in an audio album, else an .mp4. */
    fun episodeFile(album: Long, n: Int): String = "album/$album/$n." + if (album in audioAlbums) "m4a" else "mp4"

    fun fill(store: Store) {
        // Customer service account and hosts.
        val hosts = listOf(
            Triple("u10", "Service", LINE_IDLE),
            Triple("u11", "Alice", LINE_LIVE),
            Triple("u12", "Bella", LINE_LIVE),
            Triple("u13", "Cathy", LINE_IDLE),
            Triple("u14", "Diana", LINE_OFFLINE),
        )
        hosts.forEachIndexed { i, (id, name, line) ->
            val u = User(10L + i, id)
            u.nickName = name
            u.gender = 2
            u.newUser = false
            u.userType = if (id == SERVICE_USER_ID) 0 else 1
            u.lineStatus = line
            u.countryShow = "US"
            u.tagIds = java.util.concurrent.CopyOnWriteArrayList(listOf(11L, 21L))
            if (u.userType == 1) {
                u.wordsPrice = 5
                u.roomNumber = 8000 + i
                u.roomName = "room$id"
            }
            store.users[id] = u
            // Alice's live is a video live (type 2), Bella's a voice live (type 1).
            if (line == LINE_LIVE) store.rooms[u.roomNumber.toString()] = LiveRoom(u.roomNumber.toString(), id, "$name's live", if (id == "u11") 2 else 1)
            if (line == LINE_LIVE) u.giftWallGifts.addAll(listOf(1L, 2L, 3L, 4L))
        }
        store.moments.add(Moment(store.nextId(), "u11", "Hello everyone", listOf(media("img/u11/1.jpg", 1)), null, System.currentTimeMillis() - 3_600_000))
        store.moments.add(Moment(store.nextId(), "u12", "Sing with me", emptyList(), media("video/u12/1.mp4", 2), System.currentTimeMillis() - 1_800_000))
        // Small placeholder files for the seeded media and gifts.
        val files = listOf("img/u11/1.jpg", "video/u12/1.mp4") + gifts.flatMap { listOf("gift/${it["id"]}.png", "gift/${it["id"]}.svga") } + bgms.map { "bgm/${it["mid"]}.mp3" } +
            albums.flatMap { (id, _, n) -> listOf("album/$id.jpg") + (1..n).flatMap { listOf("album/$id/$it.jpg", episodeFile(id, it)) } }
        files.forEach { store.objects["/$BUCKET/$it"] = if (it.endsWith(".png") || it.endsWith(".jpg")) StoredObject(SQUARE, "image/png") else StoredObject(ByteArray(64), "application/octet-stream") }
    }

    /** A 16x16 solid pink PNG, the picture of every seeded image. */
    private val SQUARE = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mN46VdOEmIY1TCqYfhqAAALra4QXuxA6QAAAABJRU5ErkJggg==")

    /** URL of a file in the bucket of this server. */
    fun file(path: String): String = BackendServer.root + BUCKET + "/" + path

    /** UgcMediaInfo: type 1 image, 2 video. */
    fun media(path: String, type: Int): Map<String, Any?> =
        mapOf("type" to type, "url" to file(path), "width" to 720, "height" to 1280)
}
