// Stand-in for the app's own backend: the in-memory state it serves (users, sessions, wallets, social graph, content).
package backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class User(val accountId: Long, val userId: String) {
    var nickName: String? = null
    var avatarUrl: String? = null
    var gender: Int = 0
    var birthday: String? = null
    var age: Int? = null
    var sexual: Int? = null
    var doorbell: String? = null
    var phone: String? = null
    var mobileCountry: String? = null
    var email: String? = null
    var loginType: Int = 0
    var newUser: Boolean = true
    var deleted: Boolean = false
    var balance: Double = 0.0
    var income: Long = 0
    /** (time, diamonds) of each earning (gifts, calls, messages): today's income is counted from them. */
    val earnings: MutableList<Pair<Long, Long>> = CopyOnWriteArrayList()
    var alreadyRecharge: Boolean = false
    /** Noble title ("Knight" ... "Miracle"), null when not noble. */
    var nobleLevel: String? = null

    /** 0 = user, 1 = host (anchor). */
    var userType: Int = 0
    var lineStatus: Int = 0
    /** What the app last reported of itself on update_line_status: 3 signed out, 4 in the background, 5 in the front. */
    var appState: Int = 0
    var disturbStatus: Int = 0
    var pushStatus: Int = 1
    var countryShow: String? = null
    var homeVoiceUrl: String? = null
    var coverImages: MutableList<String> = CopyOnWriteArrayList()
    var tagIds: MutableList<Long> = CopyOnWriteArrayList()
    val follows: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val blacklist: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val topped: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Price per minute of a call / per chat message, in diamonds (hosts). */
    var videoPrice: Int = 60
    var voicePrice: Int = 30
    var wordsPrice: Int = 0

    /** Live room this user hosts (0 = none). */
    var roomNumber: Int = 0
    var roomName: String? = null
    var lastHeart: Long = 0

    /** Host side: wishes (sort, giftId, wanted), wish progress, supporters, gift wall, fans club, game menu. */
    val wishes: MutableList<Triple<Int, Long, Int>> = CopyOnWriteArrayList()
    val wishHave: MutableMap<Long, Int> = ConcurrentHashMap()
    val wishSupporters: MutableMap<String, Long> = ConcurrentHashMap()
    val giftsReceived: MutableMap<Long, Int> = ConcurrentHashMap()
    val giftSenders: MutableMap<Long, MutableMap<String, Int>> = ConcurrentHashMap()
    val giftWallGifts: MutableList<Long> = CopyOnWriteArrayList()
    val giftWallFinish: MutableMap<Long, Int> = ConcurrentHashMap()
    val fanClubExp: MutableMap<String, Int> = ConcurrentHashMap()
    val menu: MutableList<MenuItem> = CopyOnWriteArrayList()

    /** "loginType:provider account id" for Google, Facebook and LINE accounts. */
    var thirdPartyId: String? = null
}

/** type 1 = income, 2 = spending; [detail] as BalanceBean.DetailInfo reads it. */
class BalanceEntry(val id: Long, val userId: String, val amount: Double, val type: Int, val remark: String, val time: Long, val detail: Map<String, Any?>? = null)

class Moment(val momentId: Long, val userId: String, val text: String?, val images: List<Map<String, Any?>>, val video: Map<String, Any?>?, val createTime: Long) {
    val likes: MutableSet<String> = ConcurrentHashMap.newKeySet()
    var giftCount: Int = 0
    var cover: Map<String, Any?>? = null
}

class ChatMessage(
    val id: Long,
    val from: String,
    val to: String,
    val messageType: Int,
    val text: String?,
    val giftId: Long?,
    val giftCount: Int?,
    val time: Long,
) {
    var read: Boolean = false
}

class Order(val orderNo: String, val userId: String, val productId: String, val diamonds: Long, val price: Double) {
    var paid: Boolean = false
    var purchaseToken: String? = null
}

class Store {
    private val ids = AtomicLong(100000)
    fun nextId(): Long = ids.incrementAndGet()

    val users: MutableMap<String, User> = ConcurrentHashMap()

    /** token -> userId */
    val sessions: MutableMap<String, String> = ConcurrentHashMap()

    /** phone (without country code) -> last code sent */
    val smsCodes: MutableMap<String, String> = ConcurrentHashMap()

    /** purchase tokens made by a test's billing call -> product id */
    val purchases: MutableMap<String, String> = ConcurrentHashMap()
    val usedPurchases: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val orders: MutableMap<String, Order> = ConcurrentHashMap()
    val balanceLog: MutableList<BalanceEntry> = CopyOnWriteArrayList()
    val moments: MutableList<Moment> = CopyOnWriteArrayList()
    val reports: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()
    val feedbacks: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()
    val events: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()
    val messages: MutableList<ChatMessage> = CopyOnWriteArrayList()
    val objects: MutableMap<String, StoredObject> = ConcurrentHashMap()

    /** userId -> giftId -> count (backpack gifts). */
    val backpacks: MutableMap<String, MutableMap<Long, Int>> = ConcurrentHashMap()
    val rooms: MutableMap<String, LiveRoom> = ConcurrentHashMap()
    val voiceRooms: MutableMap<String, VoiceRoom> = ConcurrentHashMap()
    val calls: MutableMap<String, CallSession> = ConcurrentHashMap()

    /** deviceId -> deep link of the invitation that brought the device. */
    val inviteLinks: MutableMap<String, String> = ConcurrentHashMap()

    /** A release newer than the app's, as the version check offers it (versionNum, versionShow, updateContent, downloadUrl, forceUpdate); null: none. */
    @Volatile var newerRelease: Map<String, Any?>? = null

    /** ack token -> deferred deep link waiting for a new install's first fetch; the ack removes it. */
    val deferredLinks: MutableMap<String, String> = ConcurrentHashMap()

    /** The home tab's channels (Seed's, plus any web-page channel a test adds) and the game banners of live rooms. */
    val channels: MutableList<Map<String, Any?>> = CopyOnWriteArrayList(Seed.channels)
    val gameConfigs: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    init {
        Seed.fill(this)
    }

    fun user(userId: String?): User? = userId?.let { users[it] }?.takeIf { !it.deleted }

    fun userByAccount(accountId: Long?): User? = users.values.firstOrNull { it.accountId == accountId && !it.deleted }

    /** Finds a user by userId, accountId or room number. */
    fun findUser(key: String?): User? {
        if (key.isNullOrEmpty()) return null
        return user(key) ?: key.toLongOrNull()?.let { n -> userByAccount(n) ?: users.values.firstOrNull { it.roomNumber.toLong() == n && !it.deleted } }
    }

    fun newUser(): User {
        val id = nextId()
        val u = User(id, "u$id")
        u.nickName = "User$id"
        users[u.userId] = u
        return u
    }

    fun issueToken(user: User): String {
        val token = java.util.UUID.randomUUID().toString().replace("-", "")
        sessions[token] = user.userId
        return token
    }

    /** Moves diamonds; refuses with the insufficient-balance code when [from] can't pay. */
    @Synchronized
    fun charge(from: User, amount: Double, remark: String, to: User? = null, detail: Map<String, Any?>? = null) {
        if (amount <= 0) return
        if (from.balance < amount) refuse(BackendServer.CODE_INSUFFICIENT_BALANCE, "insufficient balance")
        from.balance -= amount
        balanceLog.add(BalanceEntry(nextId(), from.userId, -amount, 2, remark, System.currentTimeMillis(), detail))
        if (to != null) earn(to, amount.toLong())
    }

    fun earn(to: User, amount: Long) {
        to.income += amount
        to.earnings.add(System.currentTimeMillis() to amount)
    }

    @Synchronized
    fun credit(user: User, amount: Double, remark: String, detail: Map<String, Any?>? = null) {
        user.balance += amount
        balanceLog.add(BalanceEntry(nextId(), user.userId, amount, 1, remark, System.currentTimeMillis(), detail))
    }

    fun fans(user: User): List<User> = users.values.filter { !it.deleted && user.userId in it.follows }
}
