/*
 * Carries one command-menu message entry for Moshi's generated adapter; serialNo and giftNum are
 * required, while effects and mp4Url have defaults.
 */
package com.melnolia.mate.rtm

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DMenuForMessage(
        /**命令菜单消息文本*/
        val text: String?,
        /**命令菜单消息图标地址*/
        val iconUrl: String?,
        val effects: String? = "",
        val title: String?,
        val serialNo: Int,
        val giftNum: Int,
        val userType: Int?,
        val mp4Url: String? = null
)
