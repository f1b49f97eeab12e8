/*
 * Tests the host's D-menu: the view model's add and delete against the in-process BackendServer,
 * and the DMenuActivity screen where a host adds a menu through the add dialog and its gift and
 * count pickers, swipes a row open to delete it, and re-taps the already marked gift. Each screen
 * test starts from menuScreenWithASmile, which seeds one menu row and keeps the activity's
 * controller in opened so closeScreen can close it after the test. Waits pump the main looper
 * between checks, so posted work and backend replies land before each assertion.
 */
package com.melnolia.mate.host.dmenu

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.MenuItem
import com.hjq.bar.TitleBar
import com.melnolia.mate.awaitMain
import com.melnolia.mate.host.R
import com.melnolia.mate.signInUser
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import app.account.UserManager
import backend.BackendServer
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.host.dmenu.vm.DMenuViewModel
import com.melnolia.mate.live.api.model.DMenuState
import com.melnolia.mate.tap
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

    /**
     * Polls done, idling the main looper and sleeping 20 ms between checks; with the 10 000 ms
     * deadline that is at most about 500 rounds before check throws an IllegalStateException
     * naming what.
     */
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
        // The view model's requests carry the token the store issues for this user, so the backend
        // treats them as this host's.
        val host = BackendServer.store.newUser().apply { userType = 1 }
        UserManager.userInfo = UserInfo(userId = host.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(host))

        val vm = DMenuViewModel()
        val states = mutableListOf<DMenuState>()
        // observeForever needs no lifecycle owner, so every emitted state is recorded in order.
        vm.state.observeForever { states += it }

        vm.addDMenu("Sing a song", 2L, 3)
        waitFor("the new list") { states.any { it.vos?.isNotEmpty() == true } }
        assertTrue(states.any { it.addMenuDone == true })
        // Takes the latest state that carries a list; single() also asserts the host now has
        // exactly one menu.
        val menu = states.last { it.vos != null }.vos!!.single()
        assertEquals("Sing a song", menu.title)
        assertEquals(3, menu.giftNum)
        // 30 is the asserted total for three of the chosen gift, so 10 each.
        assertEquals(30, menu.totalValue)

        // Clearing makes the delMenuDone check below see only the states emitted after the delete.
        states.clear()
        vm.delDMenu(menu.menuId)
        waitFor("the emptied list") { states.any { it.vos?.isEmpty() == true } }
        assertTrue(states.any { it.delMenuDone == true })
        // Checks the backend's own copy, not just the list the screen received.
        assertTrue(host.menu.isEmpty())
    }

    @Test
    fun hostAddsAMenuOnTheDMenuScreen() {
        val (host, screen, list) = menuScreenWithASmile()
        // The host's menu, then the add row.
        tap(awaitMain(tickMs = 50) { list.getChildAt(1) }!!)

        val add = awaitMain { screen.supportFragmentManager.fragments.filterIsInstance<AddDMenuFragment>().firstOrNull()?.view }!!
        add.findViewById<EditText>(R.id.tvMenuName).setText("Sing a song")
        tap(add.findViewById<View>(R.id.llGift))
        // The gift picker is confirmed only once its list has laid out a first row.
        pick<DMenuGiftFragment>(screen) { awaitMain(tickMs = 50) { it.findViewById<RecyclerView>(R.id.revGift).getChildAt(0) } }
        tap(add.findViewById<View>(R.id.llNum))
        // The count picker is confirmed with whatever count it starts on.
        pick<DMenuGiftNumFragment>(screen) { it }
        // ifEmpty turns a still-empty field into null, so awaitMain keeps waiting; the picker's
        // first count is expected to be 1.
        assertEquals("1", awaitMain { add.findViewById<TextView>(R.id.tvMenuNum).text.toString().ifEmpty { null } })
        // The title bar's right view (left, title, right) submits.
        tap(add.findViewById<TitleBar>(R.id.titleBar).getChildAt(2))

        // A third child means two menu rows plus the add row.
        assertNotNull(awaitMain(tickMs = 50) { list.getChildAt(2) })
        assertEquals("Sing a song", host.menu.last().title)
        assertEquals(listOf("Smile", "Sing a song"), (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() })
    }

    @Test
    fun hostSwipesAMenuRowOpenAndDeletesIt() {
        val (host, screen, list) = menuScreenWithASmile()
        // Waits for the second child (the add row) so the list is laid out before the first row is
        // measured.
        val row = awaitMain(tickMs = 50) { list.getChildAt(1)?.let { list.getChildAt(0) } }!!
        val y = row.top + row.height / 2f
        // A finger drags the row to the left, then taps the Delete it has uncovered at the row's right end.
        val x = row.width - 10f
        touch(list, MotionEvent.ACTION_DOWN, x, y)
        (1..10).forEach { touch(list, MotionEvent.ACTION_MOVE, x - it * row.width / 20f, y) }
        // Ten moves of width/20 each carry the finger width/2 left; a 400 px row is dragged 200
        // px, from 390 to 190.
        touch(list, MotionEvent.ACTION_UP, x - row.width / 2f, y)
        // A second down and up at the row's right end taps what the swipe uncovered.
        touch(list, MotionEvent.ACTION_DOWN, x, y)
        touch(list, MotionEvent.ACTION_UP, x, y)

        assertNotNull(awaitMain(tickMs = 50) { host.menu.isEmpty().takeIf { it } })
        // The stateView shows once the last menu is gone.
        assertNotNull(awaitMain(tickMs = 50) { screen.findViewById<View>(R.id.stateView).takeIf { it.isShown } })
    }

    @Test
    fun tappingTheMarkedGiftKeepsItMarked() {
        val (_, screen, list) = menuScreenWithASmile()
        tap(awaitMain(tickMs = 50) { list.getChildAt(1) }!!)
        val add = awaitMain { screen.supportFragmentManager.fragments.filterIsInstance<AddDMenuFragment>().firstOrNull() }!!
        tap(awaitMain { add.view?.findViewById<View>(R.id.llGift) }!!)
        val gifts = awaitMain { add.childFragmentManager.fragments.filterIsInstance<DMenuGiftFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.revGift) }!!
        // The first gift is marked once the list loads; tapping it again keeps it marked.
        tap(awaitMain(tickMs = 50) { gifts.getChildAt(0)?.takeIf { it.isSelected } }!!)
        // The row is read again so its selected state is checked after the tap has been handled.
        assertTrue(awaitMain(tickMs = 50) { gifts.getChildAt(0) }!!.isSelected)
    }

    private fun touch(target: View, action: Int, x: Float, y: Float) {
        val now = android.os.SystemClock.uptimeMillis()
        // Down time and event time are both now; the event is recycled after dispatch and the
        // looper idled so posted work runs.
        MotionEvent.obtain(now, now, action, x, y, 0).also { target.dispatchTouchEvent(it) }.recycle()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A signed-in host with one menu row, "Smile", on the D-menu screen; the screen and its list. */
    private fun menuScreenWithASmile(): Triple<backend.User, DMenuActivity, RecyclerView> {
        val host = signInUser { userType = 1 }
        host.menu.add(MenuItem(5, 1L, 1, 1, "Smile", null))
        // Keeping the controller lets closeScreen close the activity after every test that opened
        // one.
        val screen = Robolectric.buildActivity(DMenuActivity::class.java).setup().also { opened = it }.get()
        return Triple(host, screen, screen.findViewById(R.id.menuRev))
    }

    private var opened: ActivityController<DMenuActivity>? = null

    @After
    fun closeScreen() { opened?.close() }

    /** Confirms the picker [F] of the add dialog, once [ready] (given its view) has what it shows. */
    private inline fun <reified F : androidx.fragment.app.Fragment> pick(screen: DMenuActivity, ready: (View) -> Any?) {
        // single() fails if zero or more than one add dialog is open.
        val add = screen.supportFragmentManager.fragments.filterIsInstance<AddDMenuFragment>().single()
        val picker = awaitMain { add.childFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.view }!!
        // ready must return non-null, or the picker is not confirmed and the test fails here.
        assertNotNull(ready(picker))
        tap(picker.findViewById<View>(R.id.tvConfirm))
    }
}
