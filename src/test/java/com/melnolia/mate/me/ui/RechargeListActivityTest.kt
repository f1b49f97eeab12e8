package com.melnolia.mate.me.ui

import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.melnolia.mate.me.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J25: this month's balance records, 15 a page, the next page on load-more; a row opens its detail. */
@RunWith(RobolectricTestRunner::class)
class RechargeListActivityTest {

    @Test
    fun monthRecordsArePagedAndARowOpensItsDetail() {
        val me = signInUser()
        repeat(20) { BackendServer.store.credit(me, it + 1.0, "Top-up ${it + 1}") }
        val act = Robolectric.buildActivity(RechargeListActivity::class.java).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.recycler)

        assertEquals(15, awaitMain { list.adapter!!.itemCount.takeIf { it > 0 } })
        act.findViewById<SmartRefreshLayout>(R.id.swipe_refresh).autoLoadMore()
        assertEquals(20, awaitMain { list.adapter!!.itemCount.takeIf { it > 15 } })

        awaitMain { list.getChildAt(0) }!!.performClick()
        val detailIntent = shadowOf(act).nextStartedActivity
        val detail = Robolectric.buildActivity(RechargeDetailActivity::class.java, detailIntent).setup().get()
        assertEquals("Top-up 20", detail.findViewById<android.widget.TextView>(R.id.tv_title).text.toString())
        assertEquals("+20", detail.findViewById<android.widget.TextView>(R.id.tv_num).text.toString())
    }
}
