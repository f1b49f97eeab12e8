package com.melnolia.mate.home.ui.moment.publish

import android.os.Looper
import android.view.View
import android.widget.EditText
import app.account.UserManager
import backend.BackendServer
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J16: publishing a moment. */
@RunWith(RobolectricTestRunner::class)
class MomentPublishTest {

    private fun <T> await(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // The clock moves on too, so layout frames and delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun signIn(): backend.User {
        val u = BackendServer.store.newUser().apply { newUser = false; gender = 1; sexual = 1 }
        UserManager.userInfo = UserInfo(userId = u.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(u), sexual = 1)
        UserManager.saveUserInfo()
        return u
    }

    @Test
    fun publishingTextSavesTheMomentAndCloses() {
        val me = signIn()
        val publish = Robolectric.buildActivity(MomentPublishActivity::class.java).setup().get()
        assertTrue(!publish.findViewById<View>(R.id.stvPublish).isEnabled)

        publish.findViewById<EditText>(R.id.etInput).setText("First moment")
        publish.findViewById<View>(R.id.stvPublish).performClick()

        val saved = await { BackendServer.store.moments.firstOrNull { it.userId == me.userId } }
        assertEquals("First moment", saved?.text)
        assertNotNull(await { publish.isFinishing.takeIf { it } })
    }
}
