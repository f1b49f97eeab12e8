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

/** J26: the follow list shows the users I follow, its title counts them. */
@RunWith(RobolectricTestRunner::class)
class FollowListActivityTest {

    @Test
    fun followListShowsWhomIFollowWithTheCountInTheTitle() {
        val store = BackendServer.store
        val a = store.newUser().apply { nickName = "Ann" }
        val b = store.newUser().apply { nickName = "Ben" }
        signInUser { follows.add(a.userId); follows.add(b.userId) }
        val act = Robolectric.buildActivity(FollowListActivity::class.java, Intent().putExtra("followType", 0)).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.recyclerView)

        awaitMain { list.getChildAt(1) }
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_username).text.toString() }.toSet()
        assertEquals(setOf("Ann", "Ben"), names)
        assertEquals("Following (2)", act.findViewById<TitleBar>(R.id.titleBar).title.toString())
    }
}
