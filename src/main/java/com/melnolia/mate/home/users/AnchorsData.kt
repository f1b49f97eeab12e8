/*
 * Moshi data model for a JSON payload that carries a list of user entries under the key "vos",
 * with each entry holding profile, room, tag and image fields. Code-generated adapters are
 * requested on every class, and @Keep keeps the classes from being removed or renamed by code
 * shrinking. Nesting follows the JSON layout: entries hold MateTag and CoverImage lists, and each
 * tag holds localized labels and child tags. The only logic is in four Boolean helpers on Vo,
 * which read businessCodes and roomType; they don't depend on each other or on call order.
 */
package com.melnolia.mate.home.users

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Top-level wrapper whose list and list elements are both nullable, so a missing "vos" key yields
 * null and callers must handle both a null list and null entries.
 */
@JsonClass(generateAdapter = true)
@Keep
data class AnchorsData(
    @Json(name = "vos")
    val vos: List<Vo?>? = null
) {
    @Keep
    @JsonClass(generateAdapter = true)
    data class Vo(
        @Json(name = "nickName")
        val nickName: String? = null,
        @Json(name = "alreadyRecharge")
        val alreadyRecharge: Boolean? = null,
        @Json(name = "judgeVIP")
        val judgeVIP: Boolean? = null,
        @Json(name = "avatarUrl")
        val avatarUrl: String? = null,
        @Json(name = "coverUrl")
        val coverUrl: String? = null,
        @Json(name = "age")
        val age: Int? = null,
        @Json(name = "height")
        val height: Any? = null,
        @Json(name = "occupation")
        val occupation: Int? = null,
        @Json(name = "weight")
        val weight: Int? = null,
        @Json(name = "countryShow")
        val countryShow: Any? = null,
        @Json(name = "userId")
        val userId: String? = null,
        @Json(name = "gender")
        val gender: Int? = null,
        @Json(name = "birthDay")
        val birthDay: Any? = null,
        @Json(name = "userType")
        val userType: Int? = null,
        @Json(name = "accountId")
        val accountId: String? = null,
        @Json(name = "callVideo")
        val callVideo: String? = null,
        @Json(name = "lineStatus")
        val lineStatus: Int? = null,
        @Json(name = "lineStatusName")
        val lineStatusName: String? = null,

		@Json(name = "roomNumber")
		val roomNumber: Int? = null,
		@Json(name = "roomName")
		val roomName: String? = null,
		@Json(name = "roomTitle")
		val roomTitle: String? = null,

        @Json(name = "mobileCountry")
        val mobileCountry: Any? = null,
        @Json(name = "mobilePhone")
        val mobilePhone: Any? = null,
        @Json(name = "remarks")
        val remarks: Any? = null,
        @Json(name = "loginType")
        val loginType: Any? = null,
        @Json(name = "laLoginTime")
        val laLoginTime: Any? = null,
        @Json(name = "balance")
        val balance: Any? = null,
        @Json(name = "topIds")
        val topIds: Any? = null,
        @Json(name = "blackIds")
        val blackIds: Any? = null,
        @Json(name = "mateTag")
        val mateTag: List<MateTag?>? = null,
        @Json(name = "level")
        val level: Int? = null,
        @Json(name = "voice")
        val voice: Int? = null,
        @Json(name = "video")
        val video: Int? = null,
		@Json(name = "roomType")
		val roomType: Int? = null,
		@Json(name = "wordsImage")
		val wordsImage: Int? = null,
		@Json(name = "levelName")
        val levelName: Any? = null,
        @Json(name = "coverImages")
        val coverImages: List<CoverImage?>? = null,
		@Json(name = "liveBackgrounds")
		val liveBackgrounds: List<CoverImage?>? = null,
        @Json(name = "voiceCommission")
        val voiceCommission: Any? = null,
        @Json(name = "videoCommission")
        val videoCommission: Any? = null,
        @Json(name = "wordsCommission")
        val wordsCommission: Any? = null,
        @Json(name = "giftCommission")
        val giftCommission: Any? = null,
        @Json(name = "haveTop")
        val haveTop: Any? = null,
        @Json(name = "haveBlack")
        val haveBlack: Any? = null,
		@Json(name = "playUrl")
		val playUrl: String? = null,
		@Json(name = "standard")
		val standard: Any? = null,
		@Json(name = "roomPk")
		val roomPk: Boolean? = false,
		val businessCodes: List<Int>? = null
    ){

    	// The safe call plus elvis turns a null businessCodes into false. For example, [1, 2]
    	// makes both helpers true, while [2] makes this one false and the next one true.
    	fun getContainAudioHost():Boolean = businessCodes?.contains(1)?:false
    	fun getContainVideoHost():Boolean = businessCodes?.contains(2)?:false

		// The == comparison on a nullable Int gives false for a null roomType instead of throwing.
		// A roomType of 1 makes this true and getVideoHostUrl false, and any other value makes
		// both false.
		fun getAudioHostUrl():Boolean{
			return roomType == 1
		}

		fun getVideoHostUrl():Boolean{
			return roomType == 2
		}

		// A tag holds its localized labels in tagI18N, keyed by three locale codes, plus a list of
		// child tags that each carry their own labels.
		@Keep
        @JsonClass(generateAdapter = true)
        data class MateTag(
            @Json(name = "id")
            val id: Int? = null,
            @Json(name = "parentId")
            val parentId: Int? = null,
            @Json(name = "i18nCode")
            val i18nCode: Any? = null,
            @Json(name = "parentName")
            val parentName: Any? = null,
            @Json(name = "tagI18N")
            val tagI18N: TagI18N? = null,
            @Json(name = "childMateTagVos")
            val childMateTagVos: List<ChildMateTagVo?>? = null
        ) {
			@Keep
            @JsonClass(generateAdapter = true)
            data class TagI18N(
                @Json(name = "zh_TW")
                val zhTW: String? = null,
                @Json(name = "en_US")
                val enUS: String? = null,
                @Json(name = "zh_CN")
                val zhCN: String? = null
            )

			@Keep
            @JsonClass(generateAdapter = true)
            data class ChildMateTagVo(
                @Json(name = "name")
                val name: String? = null,
                @Json(name = "i18nCode")
                val i18nCode: String? = null,
                @Json(name = "tagI18N")
                val tagI18N: TagI18N? = null,
                @Json(name = "id")
                val id: Int? = null
            ) {
                /**
                 * This TagI18N is a separate class from the one nested in MateTag, even though the
                 * fields match, so a value of one type can't be passed where the other is expected
                 * without copying its fields.
                 */
                @Keep
                @JsonClass(generateAdapter = true)
                data class TagI18N(
                    @Json(name = "zh_TW")
                    val zhTW: String? = null,
                    @Json(name = "en_US")
                    val enUS: String? = null,
                    @Json(name = "zh_CN")
                    val zhCN: String? = null
                )
            }
        }
		// This one type decodes the items of both coverImages and liveBackgrounds. orderNum is
		// only read from the JSON and nothing here sorts by it, so any ordering is left to the
		// code that uses these lists.
		@Keep
        @JsonClass(generateAdapter = true)
        data class CoverImage(
            @Json(name = "id")
            val id: Int? = null,
            @Json(name = "userId")
            val userId: String? = null,
            @Json(name = "orderNum")
            val orderNum: Int? = null,
            @Json(name = "imageUrl")
            val imageUrl: String? = null,
            @Json(name = "name")
            val name: String? = null
        )
    }
}
