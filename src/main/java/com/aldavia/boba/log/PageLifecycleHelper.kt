/*
 * Turns activity and fragment lifecycle callbacks into page analytics events for any page
 * implementing PageInfo2, sending each one through StatisticsCenter.addEvent. Enter and appear
 * events return ids that are stored back on the page, and the later disappear and leave events
 * quote those ids, so a page must be entered before it appears, disappears or leaves. Activities
 * are tracked once register has been called with the Application, and fragment tracking is
 * attached to each FragmentActivity as it is created.
 */
package com.aldavia.boba.log

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.common.ActivityCallbacksAdapter
import app.tracking.PageInfo2

object PageLifecycleHelper : ActivityCallbacksAdapter() {
    fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
    }

    fun addFragmentLifecycleCallback(activity: FragmentActivity) {
        // The trailing true makes the callbacks recursive, so fragments hosted in child fragment
        // managers are reported as well; one registration is made per created FragmentActivity.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                    if (f is PageInfo2) {
                        reportPageDisappear(f)
                    }
                }

                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    if (f is PageInfo2) {
                        reportPageAppear(f)
                    }
                }

                // A fragment's enter and leave follow its view rather than the fragment itself, so
                // a view that is destroyed and recreated, as on a back stack, yields a fresh enter
                // event and id.
                override fun onFragmentViewCreated(
                    fm: FragmentManager,
                    f: Fragment,
                    v: View,
                    savedState: Bundle?
                ) {
                    if (f is PageInfo2) {
                        reportPageEnter(f)
                    }
                }

                override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                    if (f is PageInfo2) {
                        reportPageLeave(f)
                    }
                }
            }, true
        )
    }

    /**
     * The id returned for this event is saved on the page so the matching page_disappear can carry
     * it as appear_event_id.
     */
    private fun reportPageAppear(pageInfo: PageInfo2) {
        pageInfo.saveAppearEventId(StatisticsCenter.addEvent(
            "page_appear",
            mapOf(
                "enter_event_id" to pageInfo.enterEventId,
                "page_name" to pageInfo.pageName,
                "extra_info" to ""
            )
        ))
    }

    private fun reportPageDisappear(pageInfo: PageInfo2) {
        StatisticsCenter.addEvent(
            "page_disappear",
            mapOf(
                "enter_event_id" to pageInfo.enterEventId,
                "appear_event_id" to pageInfo.appearEventId,
                "page_name" to pageInfo.pageName,
                "extra_info" to ""
            )
        )
    }

    /**
     * Saves the new event id as the page's enter id, which the appear, disappear and leave events
     * then reference.
     */
    private fun reportPageEnter(pageInfo: PageInfo2) {
        pageInfo.saveEnterEventId(StatisticsCenter.addEvent(
            "page_enter",
            mapOf(
                "view_event_id" to pageInfo.viewEventId,
                "page_name" to pageInfo.pageName,
                "source" to pageInfo.pageSource,
                "extra_info" to "",
            )
        ))
    }

    private fun reportPageLeave(pageInfo: PageInfo2) {
        StatisticsCenter.addEvent(
            "page_leave",
            mapOf(
                "enter_event_id" to pageInfo.enterEventId,
                "page_name" to pageInfo.pageName,
                "source" to pageInfo.pageSource,
                "extra_info" to "",
            )
        )
    }

    /**
     * Activities enter on creation and leave just before destruction, and they appear and
     * disappear on resume and pause.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        if (activity is PageInfo2) {
            reportPageEnter(activity)
        }

        if (activity is FragmentActivity) {
            addFragmentLifecycleCallback(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        if (activity is PageInfo2) {
            reportPageDisappear(activity)
        }
    }

    /**
     * The platform dispatches the pre-destroy callback only on Android 10 and later.
     */
    override fun onActivityPreDestroyed(activity: Activity) {
        super.onActivityPreDestroyed(activity)
        if (activity is PageInfo2) {
            reportPageLeave(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        if (activity is PageInfo2) {
            reportPageAppear(activity)
        }
    }
}
