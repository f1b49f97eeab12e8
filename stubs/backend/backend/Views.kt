// Stand-in for the app's own backend: JSON shapes of the answers, named as the app's Moshi adapters read them.
package backend

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Views {

    /** UserInfo.userType as the app reads it (0 = host, 1 = user); the store keeps 1 = host. */
    fun userType(u: User): Int = if (u.userType == 1) 0 else 1

    fun time(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(ms))

    /** UserInfo as [viewer] sees [u]; [session] adds the login token fields. */
    fun user(u: User, viewer: User? = null, session: String? = null): Map<String, Any?> {
        val store = BackendServer.store
        val m = linkedMapOf<String, Any?>(
            "accountId" to u.accountId,
            "userId" to u.userId,
            "newUser" to u.newUser,
            "nickName" to u.nickName,
            "avatarUrl" to u.avatarUrl,
            "coverUrl" to u.coverImages.firstOrNull(),
            "coverImages" to u.coverImages.mapIndexed { i, url ->
                mapOf("id" to i + 1, "userId" to u.userId, "orderNum" to i, "imageUrl" to url)
            },
            "userType" to userType(u),
            "birthday" to u.birthday,
            "age" to u.age,
            "gender" to u.gender,
            "sexual" to u.sexual,
            "doorbell" to u.doorbell,
            "roomType" to store.rooms[u.roomNumber.toString()]?.roomType,
            "roomName" to u.roomName,
            "roomNumber" to u.roomNumber.takeIf { it != 0 },
            "lineStatus" to u.lineStatus,
            "countryShow" to u.countryShow,
            "standard" to mapOf("level" to 1, "levelName" to "L1", "voice" to u.voicePrice, "video" to u.videoPrice, "words" to u.wordsPrice, "wordsImage" to u.wordsPrice, "phrase" to 0),
            "mateTag" to Seed.tagTree(u.tagIds),
            "alreadyRecharge" to u.alreadyRecharge,
            "judgeVIP" to false,
            "email" to u.email,
            "haveBlack" to (viewer != null && u.userId in viewer.blacklist),
            "followStatus" to if (viewer != null && u.userId in viewer.follows) 1 else 0,
            "hasFollowHistory" to (viewer != null && u.userId in viewer.follows),
            "clientType" to 0,
            "homeVoiceUrl" to u.homeVoiceUrl,
            "fansTotal" to store.fans(u).size,
        )
        val effects = linkedMapOf<String, Any?>()
        if (u.nobleLevel != null) effects["nobleInfo"] = mapOf("isNoble" to true, "nobleLevel" to u.nobleLevel)
        // A host's gift wall, counted as gift_wall/list counts it: the lit gifts of its saved wall.
        if (u.userType == 1) effects["giftWallInfo"] = LiveRoutes.wallInfo(u)
        if (effects.isNotEmpty()) m["selfSpecialEffectsVO"] = effects
        // Only the owner sees the wallet balance.
        if (viewer == null || viewer.userId == u.userId) m["balance"] = u.balance
        if (session != null) {
            m["tokenName"] = BackendServer.TOKEN_HEADER
            m["tokenValue"] = session
            m["rtmToken"] = Tokens.rtm(u)
            m["rtcToken"] = Tokens.rtc(u, u.roomNumber.toString())
        }
        return m
    }

    /** PageInfo<T>: pageIndex, pageCount, total, pageSize, vos. */
    fun <T> pageInfo(all: List<T>, c: Call, map: (T) -> Any?): Map<String, Any?> {
        val page = c.page()
        val size = c.pageSize()
        val slice = all.drop((page - 1) * size).take(size)
        val count = if (all.isEmpty()) 0 else (all.size + size - 1) / size
        return linkedMapOf("pageIndex" to page, "pageCount" to count, "total" to all.size, "pageSize" to size, "vos" to slice.map(map))
    }

    /** PageHelper-style page (pageNum, pages, list, hasNextPage, ...), as BalanceDetailBean and FollowDataList read it. */
    fun <T> pageHelper(all: List<T>, c: Call, page: Int = c.page(), map: (T) -> Any?): Map<String, Any?> {
        val size = c.pageSize()
        val slice = all.drop((page - 1) * size).take(size)
        val pages = if (all.isEmpty()) 0 else (all.size + size - 1) / size
        val start = (page - 1) * size
        return linkedMapOf(
            "endRow" to if (slice.isEmpty()) 0 else start + slice.size,
            "firstPage" to 1,
            "hasNextPage" to (page < pages),
            "hasPreviousPage" to (page > 1),
            "isFirstPage" to (page == 1),
            "isLastPage" to (page >= pages),
            "lastPage" to pages,
            "list" to slice.map(map),
            "navigateFirstPage" to 1,
            "navigateLastPage" to pages,
            "navigatePages" to 8,
            "navigatepageNums" to (1..pages).toList(),
            "nextPage" to if (page < pages) page + 1 else 0,
            "pageNum" to page,
            "pageSize" to size,
            "pages" to pages,
            "prePage" to if (page > 1) page - 1 else 0,
            "size" to slice.size,
            "startRow" to if (slice.isEmpty()) 0 else start + 1,
            "total" to all.size,
        )
    }

    /** Cursor paging: the cursor is the offset of the next item; without one, the page number (current/pageIndex ...) picks the slice. */
    fun <T> cursorPage(all: List<T>, c: Call, size: Int = c.pageSize()): Pair<List<T>, String?> {
        val from = c.str("cursor")?.toIntOrNull() ?: ((c.page() - 1) * size)
        val slice = all.drop(from).take(size)
        val next = if (from + slice.size < all.size) (from + slice.size).toString() else null
        return slice to next
    }
}

/** Agora-style tokens: opaque strings bound to the user and channel. */
object Tokens {
    fun rtm(u: User): String = "rtm-" + u.userId + "-" + Integer.toHexString((u.userId + "rtm").hashCode())

    fun rtc(u: User, channel: String): String = "rtc-" + u.userId + "-" + channel + "-" + Integer.toHexString((u.userId + channel).hashCode())
}
