/*
 * Models a ranking response for Moshi. It holds a list of ranked entries, one detail entry and a
 * rank number, plus a rankType field on the instance that defaults to 0. The two nested types
 * carry the same nine nullable fields, each defaulting to null, so a missing JSON key leaves that
 * field null.
 */
package com.melnolia.mate.home.bean

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class RankListBean(
    @Json(name = "charmVOList") val charmVOList: List<CharmVO>?,
    @Json(name = "chatDetailInfo") val chatDetailInfo: ChatDetailInfo?,
    @Json(name = "rank") val rank: Int?,
    var rankType:Int = 0
){
    @Keep
    @JsonClass(generateAdapter = true)
    data class CharmVO(
        @Json(name = "accountId") val accountId: String? = null,
        @Json(name = "avatarUrl") val avatarUrl: String? = null,
        @Json(name = "diffValue") val diffValue: Int? = null,
        @Json(name = "diffValueStr") val diffValueStr: String? = null,
        @Json(name = "flowValueStr") val flowValueStr: String? = null,
        @Json(name = "nickName") val nickName: String? = null,
        @Json(name = "rank") val rank: Int? = null,
        @Json(name = "userId") val userId: String? = null,
        @Json(name = "userType") val userType: Int? = null
    )
    @Keep
    @JsonClass(generateAdapter = true)
    data class ChatDetailInfo(
        @Json(name = "accountId") val accountId: String? = null,
        @Json(name = "avatarUrl") val avatarUrl: String? = null,
        @Json(name = "diffValue") val diffValue: Int? = null,
        @Json(name = "diffValueStr") val diffValueStr: String? = null,
        @Json(name = "flowValueStr") val flowValueStr: String? = null,
        @Json(name = "nickName") val nickName: String? = null,
        @Json(name = "rank") val rank: Int? = null,
        @Json(name = "userId") val userId: String? = null,
        @Json(name = "userType") val userType: Int? = null
    )
}
