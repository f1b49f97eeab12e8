package com.melnolia.mate.me

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.Seed
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import com.melnolia.mate.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J20: the Me tab shows the signed-in user's card and balance; a host switches its line status to busy. */
@RunWith(RobolectricTestRunner::class)
class MeFragmentTest {

    @Test
    fun meTabShowsTheUserAndBalanceAndSetsTheHostBusy() {
        val me = signInUser { newUser = false; nickName = "Mia"; balance = 88.5; userType = 1 /* the store's host */; lineStatus = Seed.LINE_IDLE }
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra(MainActivity.EXTRA_TAB, "Me")).setup().get()

        awaitMain { main.findViewById<TextView>(R.id.tv_username)?.takeIf { it.text.toString() == "Mia" } }
        assertEquals("88.5", main.findViewById<TextView>(R.id.balance).text.toString())
        assertEquals("ID:${me.accountId}", main.findViewById<TextView>(R.id.tv_id).text.toString())

        main.findViewById<View>(R.id.spll_state).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.ll_busy).performClick()

        assertEquals(Seed.LINE_BUSY, awaitMain { me.lineStatus.takeIf { it == Seed.LINE_BUSY } })
        assertEquals(main.getString(R.string.user_status_busy), main.findViewById<TextView>(R.id.tv_state).text.toString())
    }
}
