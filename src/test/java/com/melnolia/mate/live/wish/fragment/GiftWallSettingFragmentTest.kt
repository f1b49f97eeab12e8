package com.melnolia.mate.live.wish.fragment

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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GiftWallSettingFragmentTest {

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
    fun hostPicksAGiftForAnEmptySlotAndSavesTheWall() {
        val host = BackendServer.store.user("u11")!!
        UserManager.userInfo = UserInfo(userId = host.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(host))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val settings = GiftWallSettingFragment.newInstance(activity.supportFragmentManager, android.R.id.content, host.userId)
        shadowOf(Looper.getMainLooper()).idle()

        val slots = settings.requireView().findViewById<RecyclerView>(R.id.rv)
        waitFor("the empty slots") { slots.childCount > 0 }
        slots.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val picker = settings.childFragmentManager.fragments.filterIsInstance<SelectGiftFragment>().single().requireView()
        val gifts = picker.findViewById<RecyclerView>(R.id.rcv_list)
        waitFor("the gift grid") { gifts.childCount > 2 }
        gifts.getChildAt(2).performClick()
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        settings.requireView().findViewById<View>(R.id.tvSave).performClick()
        waitFor("the saved wall") { host.giftWallGifts.isNotEmpty() }
        assertEquals(listOf(3L), host.giftWallGifts.toList())
    }
}
