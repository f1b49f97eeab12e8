package com.melnolia.mate.home.ui

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.AppViewModel
import app.account.UserManager
import backend.BackendServer
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J15: the rank page, the anchor center and the interest tags. */
@RunWith(RobolectricTestRunner::class)
class RankInterestTest {

    private fun <T> await(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun signIn(): backend.User {
        val u = BackendServer.store.newUser().apply { newUser = false; gender = 1; sexual = 1; userType = 1 }
        UserManager.userInfo = UserInfo(userId = u.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(u),
            userType = 1, accountId = u.accountId)
        UserManager.saveUserInfo()
        // As the start does after sign-in.
        AppViewModel.fetchConfig()
        await { AppViewModel.config }
        return u
    }

    @Test
    fun rankPageLoadsTheConfiguredRankUrlForTheRankType() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), RankActivity::class.java).putExtra(RankActivity.rankTypeKey, 1)
        val rank = Robolectric.buildActivity(RankActivity::class.java, intent).setup().get()

        val url = shadowOf(rank.findViewById<WebView>(R.id.rankingWeb)).lastLoadedUrl
        assertTrue(url, url.startsWith(BackendServer.root + "h5/rank?rankType=1&statusBarHeight="))
    }

    @Test
    fun anchorCenterLoadsWithTheSignedInAnchorsIdentity() {
        val me = signIn()
        val center = Robolectric.buildActivity(AnchorCenterActivity::class.java).setup().get()

        val url = shadowOf(center.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertTrue(url, url.startsWith(BackendServer.root + "h5/anchor_center?userId=${me.userId}&userType=1&mateId=${me.accountId}"))
    }

    @Test
    fun anchorCenterWithoutASignedInUserClosesWithAnError() {
        signIn()
        UserManager.clearUserInfo()
        val center = Robolectric.buildActivity(AnchorCenterActivity::class.java).setup().get()

        assertTrue(center.isFinishing)
        assertEquals(center.getString(R.string.toast_system_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun interestsShowTheMateTags() {
        signIn()
        val interests = Robolectric.buildActivity(InterestActivity::class.java).setup().get()

        val list = await { interests.findViewById<RecyclerView>(R.id.rev)?.takeIf { it.childCount > 0 } }!!
        assertEquals(listOf("Music", "Games", "Travel", "Sports", "Cheerful", "Calm", "Funny"),
            (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
    }
}
