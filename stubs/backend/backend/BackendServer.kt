// Stand-in for the app's own backend (unavailable here): an in-memory HTTP server on 127.0.0.1 for tests and the start.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.ToNumberPolicy
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.agora.rtm.RtmClient
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Serves the REST endpoints of the app's Retrofit interfaces under `/app/` (the Custom API host is
 * `url`), an object store for the OSS client (PUT/POST any other path, GET it back), and the log
 * upload under `/sls/`. Answers use the app's envelope `{code, message, data}`, success = 200.
 */
object BackendServer {

    const val CODE_OK = 200
    const val CODE_FAIL = 500
    const val CODE_BAD_REQUEST = 400
    const val CODE_NOT_FOUND = 404

    /** The app's ApiErrorInterceptor sends the user to login on this code. */
    const val CODE_LOGIN_REQUIRED = 213

    /** Refusal of a paid action when the balance is too low (read by the app's recharge prompts). */
    const val CODE_INSUFFICIENT_BALANCE = 216

    /** Header the issued token travels in (the login answer names it in `tokenName`). */
    const val TOKEN_HEADER = "token"

    internal val gson = GsonBuilder()
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .disableHtmlEscaping()
        .create()

    private var server: HttpServer? = null

    @Volatile
    private var port: Int = 0

    /** State of the running server; replaced on every start. */
    @JvmStatic
    @Volatile
    var store: Store = Store()
        private set

    /** One line per request: "METHOD /path -> code". */
    @JvmStatic
    val requests: MutableList<String> = CopyOnWriteArrayList()

    /** Entries posted to the log upload (`/sls/...`). */
    @JvmStatic
    val uploadedLogs: MutableList<String> = CopyOnWriteArrayList()

    /** Where the server pushes messages to clients: by default peer messages through the RTM stand-in. */
    @JvmStatic
    @Volatile
    var push: ServerPush = ServerPush.RTM

    private val routes = LinkedHashMap<String, (Call) -> Any?>()
    private val prefixRoutes = LinkedHashMap<String, (Call) -> Any?>()

    init {
        AccountRoutes.register(this)
        HomeRoutes.register(this)
        PayRoutes.register(this)
        ChatRoutes.register(this)
        LiveRoutes.register(this)
        RoomRoutes.register(this)
    }

    /** Registers [handler] for `path` (relative to `/app/`); a path ending in "/" + "*" takes the rest as [Call.pathRest]. */
    internal fun route(path: String, handler: (Call) -> Any?) {
        if (path.endsWith("/*")) prefixRoutes[path.removeSuffix("*")] = handler else routes[path] = handler
    }

    /**
     * Starts on [port] (0 = the port of an earlier start, else any free one: the app's Retrofit keeps the
     * host it was first built with) with an empty store and returns [url]. A running server is stopped first.
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = 0): String {
        stop()
        requests.clear()
        uploadedLogs.clear()
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", if (port == 0) this.port else port), 0)
        // The seed's URLs are built from the port the server has just been bound to.
        this.port = s.address.port
        store = Store()
        s.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Throwable) {
                e.printStackTrace()
                runCatching { send(exchange, 500, "text/plain", (e.toString()).toByteArray()) }
            } finally {
                exchange.close()
            }
        }
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        s.start()
        server = s
        return url
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Base URL for TestConfig's Custom API host. */
    @JvmStatic
    val url: String
        get() = "http://127.0.0.1:$port/app/"

    /** Root of this server, without `/app/`. */
    @JvmStatic
    val root: String
        get() = "http://127.0.0.1:$port/"

    /** The last SMS code sent to [phone] (any country code), or null. */
    @JvmStatic
    fun lastSmsCode(phone: String): String? = store.smsCodes[phone]

    /** Marks [purchaseToken] as a real purchase of [productId] made by a test's billing call. */
    @JvmStatic
    fun registerPurchase(purchaseToken: String, productId: String) {
        store.purchases[purchaseToken] = productId
    }

    private fun handle(ex: HttpExchange) {
        val method = ex.requestMethod.uppercase()
        val rawPath = ex.requestURI.rawPath
        val path = URLDecoder.decode(rawPath, "UTF-8")
        val body = ex.requestBody.use { input ->
            val out = ByteArrayOutputStream()
            input.copyTo(out)
            out.toByteArray()
        }
        if (path.startsWith("/sls/") || path == "/sls") {
            uploadedLogs.add(String(body, Charsets.UTF_8))
            log(method, path, 200)
            send(ex, 200, "application/json", "{}".toByteArray())
            return
        }
        val apiPath = path.removePrefix("/app/").removePrefix("/")
        val handler = routes[apiPath] ?: prefixRoutes.entries.firstOrNull { apiPath.startsWith(it.key) }?.value
        if (handler == null) {
            if (path.startsWith("/app/")) {
                log(method, path, "no such endpoint")
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(fail(CODE_NOT_FOUND, "no such endpoint: $apiPath")).toByteArray(Charsets.UTF_8))
            } else {
                serveObject(ex, method, path, body)
            }
            return
        }
        val call = Call(method, apiPath, ex, parseQuery(ex.requestURI.rawQuery), body)
        call.pathRest = prefixRoutes.keys.firstOrNull { apiPath.startsWith(it) }?.let { apiPath.removePrefix(it) } ?: ""
        val answer: Map<String, Any?> = try {
            @Suppress("UNCHECKED_CAST")
            handler(call) as Map<String, Any?>
        } catch (e: Refusal) {
            fail(e.code, e.message)
        } catch (e: Exception) {
            e.printStackTrace()
            fail(CODE_FAIL, e.toString())
        }
        log(method, path, answer["code"])
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).toByteArray(Charsets.UTF_8))
    }

    /** Object storage for the OSS client: PUT/POST stores the body under the path, GET returns it. */
    private fun serveObject(ex: HttpExchange, method: String, path: String, body: ByteArray) {
        when (method) {
            "PUT", "POST" -> {
                val type = ex.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream"
                store.objects[path] = StoredObject(body, type)
                ex.responseHeaders.add("ETag", "\"" + Integer.toHexString(body.contentHashCode()).uppercase() + "\"")
                ex.responseHeaders.add("x-oss-request-id", store.nextId().toString())
                log(method, path, 200)
                send(ex, 200, null, ByteArray(0))
            }
            "GET", "HEAD" -> {
                val obj = store.objects[path]
                if (obj == null) {
                    log(method, path, 404)
                    send(ex, 404, "text/plain", "not found".toByteArray())
                } else {
                    log(method, path, 200)
                    send(ex, 200, obj.contentType, if (method == "HEAD") null else obj.bytes, obj.bytes.size.toLong())
                }
            }
            else -> {
                log(method, path, 404)
                send(ex, 404, "text/plain", "not found".toByteArray())
            }
        }
    }

    private fun log(method: String, path: String, code: Any?) {
        val line = "$method $path -> $code"
        requests.add(line)
        println("[backend] $line")
    }

    private fun send(ex: HttpExchange, status: Int, type: String?, bytes: ByteArray?, length: Long = bytes?.size?.toLong() ?: 0) {
        if (type != null) ex.responseHeaders.set("Content-Type", type)
        if (bytes == null) {
            ex.sendResponseHeaders(status, -1)
        } else {
            ex.sendResponseHeaders(status, if (length == 0L) -1 else length)
            if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        }
    }

    private fun parseQuery(raw: String?): Map<String, String> {
        if (raw.isNullOrEmpty()) return emptyMap()
        return raw.split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
            else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
    }

    internal fun parseJson(bytes: ByteArray): Map<String, Any?> {
        if (bytes.isEmpty()) return emptyMap()
        val text = String(bytes, Charsets.UTF_8).trim()
        if (!text.startsWith("{")) return emptyMap()
        @Suppress("UNCHECKED_CAST")
        return gson.fromJson(JsonParser.parseString(text), Map::class.java) as Map<String, Any?>
    }
}

/** Receiver of server-pushed messages; [RTM] by default, tests may set another. */
fun interface ServerPush {
    /** Sends [payload] (JSON text) from the server to the client of user [toUserId]. */
    fun send(toUserId: String, payload: String)

    companion object {
        val NONE = ServerPush { _, _ -> }

        /** The server's RTM user id, the sender of pushed peer messages. */
        const val SERVER_USER_ID = "server"

        /** Delivers to the user's logged-in RTM client; a user who is offline misses the push. */
        val RTM = ServerPush { toUserId, payload -> RtmClient.serverSendMessageToPeer(SERVER_USER_ID, toUserId, payload) }
    }
}

class StoredObject(val bytes: ByteArray, val contentType: String)

/** A refused request: answered as the envelope with [code] and [message]. */
class Refusal(val code: Int, override val message: String) : RuntimeException(message)

fun ok(data: Any? = null): Map<String, Any?> = linkedMapOf("code" to BackendServer.CODE_OK, "message" to "success", "data" to data)

fun fail(code: Int, message: String?): Map<String, Any?> = linkedMapOf("code" to code, "message" to message)

fun refuse(code: Int, message: String): Nothing = throw Refusal(code, message)

/** One request: query, JSON or form body, headers and the caller's session. */
class Call(
    val method: String,
    val path: String,
    private val exchange: HttpExchange,
    val query: Map<String, String>,
    val rawBody: ByteArray,
) {
    var pathRest: String = ""

    val body: Map<String, Any?> by lazy {
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        if (type.contains("x-www-form-urlencoded")) {
            String(rawBody, Charsets.UTF_8).split('&').filter { it.contains('=') }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
        } else {
            runCatching { BackendServer.parseJson(rawBody) }.getOrDefault(emptyMap())
        }
    }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /** A parameter from the query or the body. */
    fun raw(name: String): Any? = query[name] ?: body[name]

    fun str(name: String): String? = when (val v = raw(name)) {
        null -> null
        is Double -> if (v == Math.floor(v) && !v.isInfinite()) v.toLong().toString() else v.toString()
        else -> v.toString()
    }

    fun long(name: String): Long? = str(name)?.toDoubleOrNull()?.toLong()

    fun int(name: String): Int? = long(name)?.toInt()

    fun bool(name: String): Boolean? = when (val v = raw(name)) {
        is Boolean -> v
        null -> null
        else -> v.toString().let { it == "true" || it == "1" }
    }

    fun need(name: String): String = str(name)?.takeIf { it.isNotEmpty() } ?: refuse(BackendServer.CODE_BAD_REQUEST, "missing $name")

    /** Token from the token header (or any header carrying an issued token). */
    val token: String?
        get() {
            header(BackendServer.TOKEN_HEADER)?.let { return it }
            header("Authorization")?.let { return it.removePrefix("Bearer ").trim() }
            val tokens = BackendServer.store.sessions
            return exchange.requestHeaders.values.flatten().firstOrNull { tokens.containsKey(it) }
        }

    /** The signed-in user or null. */
    val userOrNull: User?
        get() = token?.let { BackendServer.store.sessions[it] }?.let { BackendServer.store.users[it] }?.takeIf { !it.deleted }

    /** The signed-in user; refuses with the login-required code otherwise. */
    fun me(): User = userOrNull ?: refuse(BackendServer.CODE_LOGIN_REQUIRED, "login required")

    /** Paging: pageIndex/pageNum/page (1-based) and pageSize/size. */
    fun page(): Int = (int("pageIndex") ?: int("pageNum") ?: int("page") ?: int("current") ?: 1).coerceAtLeast(1)

    fun pageSize(): Int = (int("pageSize") ?: int("size") ?: int("limit") ?: 20).coerceIn(1, 200)
}
