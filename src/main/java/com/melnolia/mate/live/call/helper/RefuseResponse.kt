/*
 * Wraps a numeric refusal type and converts it to and from JSON through GsonHelper.
 */
package com.melnolia.mate.live.call.helper

import androidx.annotation.Keep
import app.common.GsonHelper

//拒绝原因回调
@Keep
data class RefuseResponse(
    val type: Int
) {
    fun getResponse(): String? {
        return GsonHelper.toJson(this)
    }

    companion object{
        /**
         * Reverses getResponse, rebuilding the object from its JSON.
         */
        fun parse(response: String?): RefuseResponse? {
            return GsonHelper.fromJson(response, RefuseResponse::class.java)
        }
    }
}
