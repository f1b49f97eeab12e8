package com.melnolia.mate

import android.os.Looper
import app.account.UserManager
import backend.BackendServer
import backend.User
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.db.DBManager
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] gives a value or 10 s pass (network answers arrive from other threads). */
fun <T> awaitMain(done: () -> T?): T? {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        done()?.let { return it }
        Thread.sleep(20)
    }
    return null
}

/** A backend user signed in on this device, as sign-in leaves it: stored user, open Room DB. */
fun signInUser(setup: User.() -> Unit = {}): User {
    val u = BackendServer.store.newUser().apply(setup)
    UserManager.userInfo = UserInfo(userId = u.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(u))
    UserManager.saveUserInfo()
    DBManager.openOrCreateDatabase(u.userId)
    return u
}
