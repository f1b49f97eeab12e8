package com.melnolia.mate

import android.os.Looper
import android.view.View
import app.account.UserManager
import backend.BackendServer
import backend.User
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.db.DBManager
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper until [done] gives a value or 10 s pass (network answers arrive from other threads);
 * [tickMs] > 0 also advances its clock that much each round, for countdowns and animations.
 */
fun <T> awaitMain(tickMs: Long = 0, done: () -> T?): T? {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        val looper = shadowOf(Looper.getMainLooper())
        if (tickMs > 0) looper.idleFor(Duration.ofMillis(tickMs)) else looper.idle()
        done()?.let { return it }
        Thread.sleep(20)
    }
    return null
}

/** A backend user signed in on this device, as sign-in leaves it: stored user, open Room DB. */
fun signInUser(setup: User.() -> Unit = {}): User {
    val u = BackendServer.store.newUser().apply(setup)
    UserManager.userInfo = UserInfo(userId = u.userId, accountId = u.accountId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(u))
    UserManager.saveUserInfo()
    DBManager.openOrCreateDatabase(u.userId)
    return u
}

/** What a host's app asks the backend at [path] (a form post with [user]'s token); the answer's text. */
fun asHost(user: User, path: String, vararg form: Pair<String, Any?>): String {
    val conn = java.net.URL(BackendServer.url + path).openConnection() as java.net.HttpURLConnection
    conn.requestMethod = "POST"
    conn.doOutput = true
    conn.setRequestProperty(BackendServer.TOKEN_HEADER, BackendServer.store.issueToken(user))
    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    conn.outputStream.use { out -> out.write(form.joinToString("&") { "${it.first}=${it.second}" }.toByteArray()) }
    return conn.inputStream.use { String(it.readBytes()) }
}

/** Taps [view] as a user does: only a view that is shown on the screen and has a size. */
fun tap(view: View) {
    check(view.isShown && view.width > 0 && view.height > 0) { "not on screen: ${view.id.takeIf { it != View.NO_ID }?.let(view.resources::getResourceEntryName)} ${view.width}x${view.height}" }
    view.performClick()
}
