package com.melnolia.mate.client.live

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.hjq.bar.TitleBar
import com.melnolia.mate.awaitMain
import com.melnolia.mate.live.R
import com.melnolia.mate.signInUser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J26: the follow list shows the users I follow, the fans list those who follow me; titles count them. */
@RunWith(RobolectricTestRunner::class)
class FollowListActivityTest {

    @Test
    fun followAndFansListsShowTheirUsersWithTheCountInTheTitle() {
        val store = BackendServer.store
        val a = store.newUser().apply { nickName = "Ann" }
        val b = store.newUser().apply { nickName = "Ben" }
        val me = signInUser { follows.add(a.userId); follows.add(b.userId) }
        store.newUser().apply { nickName = "Cat"; follows.add(me.userId) }

        assertEquals(setOf("Ann", "Ben") to "Following (2)", open(0, 2))
        assertEquals(setOf("Cat") to "Fans (1)", open(1, 1))
    }

    /** Opens the list of [followType] and waits for [rows] rows and their count in the title. */
    private fun open(followType: Int, rows: Int): Pair<Set<String>, String> {
        val act = Robolectric.buildActivity(FollowListActivity::class.java, Intent().putExtra("followType", followType)).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.recyclerView)
        val title = act.findViewById<TitleBar>(R.id.titleBar)
        awaitMain(tickMs = 50) { list.getChildAt(rows - 1)?.takeIf { title.title.contains("($rows)") } }
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_username).text.toString() }.toSet() to title.title.toString()
    }
}
