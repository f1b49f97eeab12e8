/*
 * Shared key names under which page linkage values travel between pages.
 */
package app.tracking

object PageKeys {
    /**
     * 来源页面的参数键
     */
    const val PAGE_SOURCE_KEY = "page_source"

    /**
     * 当前页面的视图事件id的参数键
     */
    const val VIEW_EVENT_ID_KEY = "view_event_id"
}
