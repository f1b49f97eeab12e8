/*
 * Checks that a host can remove a user from the blacklist through BlackListDialogFragment, against
 * a test backend. The host's server record is seeded with one blocked id, and the host is signed
 * in with a token from the store. The dialog is shown on a fresh activity and its list is awaited.
 * Then the row's more button and the popup's remove button are tapped. Last, the test waits for
 * the backend to empty the blacklist and for the dialog to swap its list for the state view.
 */
package com.melnolia.mate.live.dialog

import com.melnolia.mate.tap
import com.melnolia.mate.awaitMain
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
import backend.BackendServer
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.live.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BlackListDialogFragmentTest {

    @After
    fun tearDown() = BackendServer.stop()

    /**
     * idle runs only main-looper tasks that are already due, without moving the clock, then sleeps
     * 20 ms for background work. The wait fails after ten seconds.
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
    fun hostUnblocksAUserFromTheBlacklist() {
        val host = BackendServer.store.user("u11")!!.apply { blacklist.add("u13") }
        UserManager.userInfo = UserInfo(userId = host.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(host))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = BlackListDialogFragment()
        dialog.show(activity.supportFragmentManager, BlackListDialogFragment.TAG)
        shadowOf(Looper.getMainLooper()).idle()

        // A lambda, not a value, so each check finds the RecyclerView again in the dialog's
        // current view.
        val list = { dialog.requireView().findViewById<RecyclerView>(R.id.revBlack) }
        waitFor("the blocked user") { list().childCount == 1 }
        tap(laidOut(list().getChildAt(0).findViewById<View>(R.id.ivMore)))
        // The remove button lives in a popup window, not in the dialog's view, so it is found
        // through the application's latest popup.
        tap(laidOut(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.btnRemoveBlackList)))

        waitFor("the unblock") { host.blacklist.isEmpty() }
        waitFor("the empty list") { dialog.requireView().findViewById<View>(R.id.stateView).visibility == View.VISIBLE }
        assertEquals(View.GONE, list().visibility)
        // The unblocked user must still exist on the server, so removal edits only the host's
        // list.
        assertTrue(BackendServer.store.user("u13") != null)
    }
}

/** [v] once it is laid out: a view just made visible gets its size on the next frame. */
private fun laidOut(v: View): View = awaitMain(tickMs = 20) { v.takeIf { it.isShown && it.width > 0 && it.height > 0 } } ?: v
