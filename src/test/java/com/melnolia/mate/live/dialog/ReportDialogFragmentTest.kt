/*
 * Checks that the ban row of the report sheet both records the block on the in-process backend and
 * notifies the sheet's listener. A fresh backend user is signed in through UserManager with a
 * token the store issues for it, so the ban request is made as that user. tearDown stops the
 * backend after each test.
 */
package com.melnolia.mate.live.dialog

import com.melnolia.mate.tap
import com.melnolia.mate.awaitMain
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.account.UserManager
import backend.BackendServer
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.live.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReportDialogFragmentTest {

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun banFromTheReportSheetBlocksTheUser() {
        val viewer = BackendServer.store.newUser()
        UserManager.userInfo = UserInfo(userId = viewer.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(viewer))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        var banned = false
        val sheet = ReportDialogFragment.newInstance(activity.supportFragmentManager, "u11")
        sheet.listener = object : ReportDialogFragment.Listener {
            override fun onReport() = Unit
            override fun onBan() { banned = true }
        }
        shadowOf(Looper.getMainLooper()).idle()
        // laidOut waits for the row to have a size before tapping, because the sheet's views are
        // measured a frame after it appears.
        tap(laidOut(sheet.requireView().findViewById<View>(R.id.ll_ban)))

        // The ban completes asynchronously, so this polls for up to 10 s, idling the looper every
        // 20 ms so response callbacks can run. It stops as soon as u11 is in the viewer's
        // blacklist.
        val end = System.currentTimeMillis() + 10_000
        while ("u11" !in viewer.blacklist && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("u11" in viewer.blacklist)
        assertTrue(banned)
    }
}

/** [v] once it is laid out: a view just made visible gets its size on the next frame. */
private fun laidOut(v: View): View = awaitMain(tickMs = 20) { v.takeIf { it.isShown && it.width > 0 && it.height > 0 } } ?: v
