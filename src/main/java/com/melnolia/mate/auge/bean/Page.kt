/*
 * Holds one page of results with a next-page flag, an optional current index and the item list;
 * toString reports only the list size.
 */
package com.melnolia.mate.auge.bean

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Page<T>(
    var hasNextPage: Boolean = false,
    var current :Int?=null,
    var list :List<T>?
){
    override fun toString(): String {
        return "hasNextPage=$hasNextPage current=$current list size=${list?.size}"
    }
}
