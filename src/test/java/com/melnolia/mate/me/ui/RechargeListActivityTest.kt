/*
 * Drives RechargeListActivity in Robolectric against the in-process BackendServer store. Each test
 * signs a user in and seeds balance records, through store.credit and store.charge or by appending
 * to balanceLog directly. It then builds the activity and polls with awaitMain until the adapter
 * reaches an expected count. Paging is checked by counting adapter items after the first load and
 * after each autoLoadMore: 20 records give 15 then 20, and 35 give 15, 30, then 35. Month
 * filtering goes through the MonthPickerDialogFragment, which is found by its simple class name as
 * the tag; its year and month pickers are set before confirm is tapped.
 */
package com.melnolia.mate.me.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import backend.BalanceEntry
import com.melnolia.mate.me.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.res.widget.datepicker.MonthPicker
import com.melnolia.mate.res.widget.datepicker.MonthPickerDialogFragment
import com.melnolia.mate.res.widget.datepicker.YearPicker
import com.melnolia.mate.signInUser
import com.melnolia.mate.tap
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** This month's balance records, 15 a page, the next page on load-more; a row opens its detail; a spending shows with a minus; another month picked shows its records. */
@RunWith(RobolectricTestRunner::class)
class RechargeListActivityTest {

    /**
     * Controllers added here are closed by close after each test, so their activities are torn
     * down before the next test runs.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun close() = opened.forEach { it.close() }

    @Test
    fun monthRecordsArePagedAndARowOpensItsDetail() {
        val me = signInUser()
        // Credits 1.0 through 20.0 titled Top-up 1 to Top-up 20. The detail assertions below
        // expect the first row to be the last credit made, so the list is expected to show the
        // newest record first.
        repeat(20) { BackendServer.store.credit(me, it + 1.0, "Top-up ${it + 1}") }
        val act = Robolectric.buildActivity(RechargeListActivity::class.java).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.recycler)

        // takeIf turns an empty adapter's count into null, so awaitMain gets no count before the
        // first page has landed; that page is asserted to hold 15 of the 20 records.
        assertEquals(15, awaitMain { list.adapter!!.itemCount.takeIf { it > 0 } })
        // Asks the refresh layout for the next page; with 20 records it brings the remaining 5, so
        // 15 + 5 = 20.
        act.findViewById<SmartRefreshLayout>(R.id.swipe_refresh).autoLoadMore()
        assertEquals(20, awaitMain { list.adapter!!.itemCount.takeIf { it > 15 } })

        // Robolectric does not launch started activities itself, so the intent is taken from the
        // list activity's started-activity queue and used to build RechargeDetailActivity by hand.
        tap(awaitMain { list.getChildAt(0) }!!)
        val detailIntent = shadowOf(act).nextStartedActivity
        val detail = Robolectric.buildActivity(RechargeDetailActivity::class.java, detailIntent).setup().get()
        assertEquals("Top-up 20", detail.findViewById<android.widget.TextView>(R.id.tv_title).text.toString())
        // A credit of 20.0 is expected to show with a leading plus and no decimals.
        assertEquals("+20", detail.findViewById<android.widget.TextView>(R.id.tv_num).text.toString())
    }

    @Test
    fun aSpendingShowsAsAMinusAmount() {
        // Starts the balance at 10.0 before the 5.0 charge.
        val me = signInUser { balance = 10.0 }
        BackendServer.store.charge(me, 5.0, "Gift")
        val act = Robolectric.buildActivity(RechargeListActivity::class.java).setup().also { opened += it }.get()

        // getChildAt returns null until the list has laid out a row, so the ?. chain keeps handing
        // awaitMain null until the amount view exists.
        val amount = awaitMain { act.findViewById<RecyclerView>(R.id.recycler).getChildAt(0)?.findViewById<TextView>(R.id.tv_diamond) }
        // A charge of 5.0 renders as "-5", the opposite sign of the "+20" credit above.
        assertEquals("-5", amount?.text?.toString())
    }

    @Test
    fun monthPickedShowsThatMonthsRecordsOnly() {
        val me = signInUser()
        BackendServer.store.credit(me, 5.0, "This month")
        // add rolls the year back when the current month is January, so the year of this date can
        // differ from now, which is why the year picker is set as well as the month.
        val last = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        // Appended directly to balanceLog so the entry can carry last month's time; nextId
        // supplies its id.
        BackendServer.store.balanceLog.add(BalanceEntry(BackendServer.store.nextId(), me.userId, 7.0, 1, "Last month", last.timeInMillis))
        val act = Robolectric.buildActivity(RechargeListActivity::class.java).setup().also { opened += it }.get()
        val list = act.findViewById<RecyclerView>(R.id.recycler)
        // On open only this month's credit is listed, so the count is 1 even though the log holds
        // two entries.
        assertEquals(1, awaitMain { list.adapter!!.itemCount.takeIf { it > 0 } })

        tap(act.findViewById<View>(R.id.ll_time))
        val picker = awaitMain { act.supportFragmentManager.findFragmentByTag(MonthPickerDialogFragment::class.java.simpleName)?.view }!!
        picker.findViewById<YearPicker>(R.id.year_picker).selectedYear = last.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so 1 is added for the picker; for example, February gives
        // 1 + 1 = 2.
        picker.findViewById<MonthPicker>(R.id.month_picker).selectedMonth = last.get(Calendar.MONTH) + 1
        tap(picker.findViewById<View>(R.id.tv_confirm))

        // Waits until the first row's title becomes "Last month", since the previous month's row
        // stays on screen until the new query lands.
        val row = awaitMain { list.getChildAt(0)?.findViewById<TextView>(R.id.tv_title)?.takeIf { it.text.toString() == "Last month" } }
        assertEquals("Last month", row?.text?.toString())
        // Exactly one row means this month's record is gone from the list and was not merged with
        // last month's.
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun theSameMonthPickedAgainGoesOnFromTheNextPage() {
        val me = signInUser()
        // 35 records give pages of 15, 15 and 5.
        repeat(35) { BackendServer.store.credit(me, it + 1.0, "Top-up ${it + 1}") }
        val act = Robolectric.buildActivity(RechargeListActivity::class.java).setup().also { opened += it }.get()
        val list = act.findViewById<RecyclerView>(R.id.recycler)
        val refresh = act.findViewById<SmartRefreshLayout>(R.id.swipe_refresh)
        assertEquals(15, awaitMain { list.adapter!!.itemCount.takeIf { it > 0 } })
        refresh.autoLoadMore()
        assertEquals(30, awaitMain { list.adapter!!.itemCount.takeIf { it > 15 } })

        tap(act.findViewById<View>(R.id.ll_time))
        // Confirms the picker without changing the year or month, so the month already shown is
        // picked again.
        tap(awaitMain { act.supportFragmentManager.findFragmentByTag(MonthPickerDialogFragment::class.java.simpleName)?.view }!!.findViewById(R.id.tv_confirm))

        // The block calls autoLoadMore on each poll. The assertion requires that, after re-picking
        // the same month, loading more still adds the last 5 to reach 35 rather than the list
        // dropping back to 15.
        assertEquals(35, awaitMain(tickMs = 20) { refresh.autoLoadMore(); list.adapter!!.itemCount.takeIf { it > 30 } })
    }
}
