package com.melnolia.mate.me

import android.os.Looper
import app.account.UserManager
import backend.BackendServer
import backend.User
import com.melnolia.mate.account.UserInfo
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Signs a new backend user in, as StartSignInTest's auto-login leaves it. */
fun signIn(setup: User.() -> Unit = {}): User {
    val u = BackendServer.store.newUser().apply { newUser = false; gender = 1 }.apply(setup)
    UserManager.userInfo = UserInfo(userId = u.userId, accountId = u.accountId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(u))
    UserManager.saveUserInfo()
    return u
}

/** Runs the main looper (advancing its clock, for animations and countdowns) until [done] or 10 s pass. */
fun <T> await(done: () -> T?): T? {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        done()?.let { return it }
        Thread.sleep(20)
    }
    return null
}
