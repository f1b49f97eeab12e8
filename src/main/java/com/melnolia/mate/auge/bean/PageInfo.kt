/*
 * Describes a paged result that by default is index 1 of one page, with zero total and ten items
 * per page, plus the item list; the class is open for subclasses.
 */
package com.melnolia.mate.auge.bean

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
open class PageInfo<T>(
    var pageIndex: Int = 1,
    var pageCount: Int = 1,
    var total :Int = 0,
    var pageSize :Int = 10,
    var vos: List<T>?
){
    override fun toString(): String {
        return "current: $pageIndex pages: $pageCount total $total size $pageSize"
    }
}
