package com.melnolia.mate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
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

/**
 * The contrast ratio (1 to 21) of [text]'s colour to the colour its window draws most within the text's bounds,
 * the window drawn over [beneath] (what lies under it); it takes native graphics.
 */
fun contrastOnScreen(text: TextView, beneath: Int = Color.WHITE): Double {
    val root = text.rootView
    val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).apply { eraseColor(beneath) }
    root.draw(Canvas(shot))
    val at = IntArray(2).also(text::getLocationInWindow)
    val behind = (at[0] until at[0] + text.width).flatMap { x -> (at[1] until at[1] + text.height).map { y -> shot.getPixel(x, y) } }
        .groupingBy { it }.eachCount().maxBy { it.value }.key
    return ColorUtils.calculateContrast(text.currentTextColor, behind)
}
