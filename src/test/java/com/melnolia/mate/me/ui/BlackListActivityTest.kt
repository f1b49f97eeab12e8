/*
 * Stores a backend user named Rude Rick in the signed-in user's blacklist, opens BlackListActivity
 * and checks that the first row shows that name. Tapping the row's more icon shows a popup whose
 * remove button unblocks the user. The test then waits for the state view to become visible and
 * checks that the server-side blacklist is empty and the list is hidden.
 */
package com.melnolia.mate.me.ui

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.melnolia.mate.me.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import com.melnolia.mate.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The blacklist lists the blocked users; the row's popup unblocks one and the list empties. */
@RunWith(RobolectricTestRunner::class)
class BlackListActivityTest {

    @Test
    fun blockedUserIsListedAndUnblockedFromItsPopup() {
        val blocked = BackendServer.store.newUser().apply { nickName = "Rude Rick" }
        val me = signInUser { blacklist.add(blocked.userId) }
        val act = Robolectric.buildActivity(BlackListActivity::class.java).setup().get()

        // The first row is awaited because the list loads from the backend after setup.
        val row = awaitMain { act.findViewById<RecyclerView>(R.id.revBlack).getChildAt(0) }!!
        assertEquals("Rude Rick", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        tap(row.findViewById<View>(R.id.ivMore))
        // The remove button is tapped only once it has width, as the popup lays out after it is
        // shown.
        tap(awaitMain { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.btnRemoveBlackList).takeIf { it.width > 0 } }!!)

        awaitMain { act.findViewById<View>(R.id.stateView).takeIf { it.isVisible } }
        assertTrue(me.blacklist.isEmpty())
        assertTrue(!act.findViewById<View>(R.id.revBlack).isVisible)
    }
}
