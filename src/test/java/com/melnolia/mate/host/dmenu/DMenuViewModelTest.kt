package com.melnolia.mate.host.dmenu

import android.os.Looper
import app.account.UserManager
import backend.BackendServer
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.host.dmenu.vm.DMenuViewModel
import com.melnolia.mate.live.api.model.DMenuState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DMenuViewModelTest {

    @After
    fun tearDown() = BackendServer.stop()

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun hostAddsAMenuThenDeletesIt() {
        val host = BackendServer.store.newUser().apply { userType = 1 }
        UserManager.userInfo = UserInfo(userId = host.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(host))

        val vm = DMenuViewModel()
        val states = mutableListOf<DMenuState>()
        vm.state.observeForever { states += it }

        vm.addDMenu("Sing a song", 2L, 3)
        waitFor("the new list") { states.any { it.vos?.isNotEmpty() == true } }
        assertTrue(states.any { it.addMenuDone == true })
        val menu = states.last { it.vos != null }.vos!!.single()
        assertEquals("Sing a song", menu.title)
        assertEquals(3, menu.giftNum)
        assertEquals(30, menu.totalValue)

        states.clear()
        vm.delDMenu(menu.menuId)
        waitFor("the emptied list") { states.any { it.vos?.isEmpty() == true } }
        assertTrue(states.any { it.delMenuDone == true })
        assertTrue(host.menu.isEmpty())
    }
}
