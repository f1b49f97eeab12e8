/*
 * Lets an Activity or Fragment report how it was reached and which tracking event ids belong to
 * it. The source page and view event id are read from the host's intent extras or fragment
 * arguments under the PageKeys names, so the launching side must put them there. Enter and appear
 * ids live in a PageInfoViewModel scoped to the host; the save methods write them and the matching
 * getters read them back. Any implementer that is neither a FragmentActivity nor a Fragment gets
 * null and a log line instead.
 */
package app.tracking

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.logging.Logger
import com.aldavia.boba.log.PageInfoViewModel

/**
 * 页面信息接口，用于关联页面间的访问关系
 */
interface PageInfo2 {
    /**
     * 页面名称
     */
    val pageName: String

    /**
     * 来源页面，从 Activity 的 intent 或 Fragment 的 arguments 中读取
     */
    val pageSource: String?
        get() = if (this is FragmentActivity) {
            // Null when the extra was not passed.
            this.intent?.getStringExtra(PageKeys.PAGE_SOURCE_KEY)
        } else if (this is Fragment) {
            this.arguments?.getString(PageKeys.PAGE_SOURCE_KEY)
        } else null

    /**
     * 当前页面的视图事件ID，从 Activity 的 intent 或 Fragment 的 arguments 中读取
     */
    val viewEventId: String?
        get() = if (this is FragmentActivity) {
            this.intent?.getStringExtra(PageKeys.VIEW_EVENT_ID_KEY)
        } else if (this is Fragment) {
            this.arguments?.getString(PageKeys.VIEW_EVENT_ID_KEY)
        } else null

    /**
     * 进入事件ID，保存在页面的 PageInfoViewModel 中
     */
    val enterEventId: String?
        get() = if (this is FragmentActivity) {
            ViewModelProvider(this).get(PageInfoViewModel::class.java).previousPage
        } else if (this is Fragment) {
            // Scoped to the fragment itself, so a fragment and its host activity keep separate
            // ids.
            ViewModelProvider(this).get(PageInfoViewModel::class.java).previousPage
        } else {
            Logger.log("tag", "getEnterEventId fail: pageInfo=$this")
            null
        }

    /**
     * 出现事件ID，保存在页面的 PageInfoViewModel 中
     */
    val appearEventId: String?
        get() = if (this is FragmentActivity) {
            // The appear id is kept in currentPage, while the enter id uses previousPage.
            ViewModelProvider(this).get(PageInfoViewModel::class.java).currentPage
        } else if (this is Fragment) {
            ViewModelProvider(this).get(PageInfoViewModel::class.java).currentPage
        } else {
            Logger.log("tag", "getAppearEventId fail: pageInfo=$this")
            null
        }

    /**
     * 保存进入事件ID
     */
    fun saveEnterEventId(eventId: String) {
        if (this is FragmentActivity) {
            ViewModelProvider(this).get(PageInfoViewModel::class.java).previousPage = eventId
        } else if (this is Fragment) {
            ViewModelProvider(this).get(PageInfoViewModel::class.java).previousPage = eventId
        } else {
            // Nothing is stored here, so a later enterEventId read returns null.
            Logger.log("tag", "saveEnterEventId fail: pageInfo=$this")
        }
    }

    /**
     * 保存出现事件ID
     */
    fun saveAppearEventId(eventId: String) {
        if (this is FragmentActivity) {
            ViewModelProvider(this).get(PageInfoViewModel::class.java).currentPage = eventId
        } else if (this is Fragment) {
            ViewModelProvider(this).get(PageInfoViewModel::class.java).currentPage = eventId
        } else {
            Logger.log("tag", "saveAppearEventId fail: pageInfo=$this")
        }
    }
}
