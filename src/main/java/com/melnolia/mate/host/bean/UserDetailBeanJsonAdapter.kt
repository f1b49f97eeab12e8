/*
 * Converts a UserDetailBean to and from a JSON object with Moshi, handing each property to a typed
 * delegate adapter that is looked up once in the constructor. fromJson matches each key against
 * the prebuilt options table, stores the decoded value in a local variable chosen by index, and
 * builds the bean once the object ends. accountId, userId and userType are required: an explicit
 * JSON null for them fails inside the loop, and an absent key fails at construction. toJson writes
 * all 28 properties in a fixed order, and the key list, the when-branch indices and the write
 * order have to stay in step.
 */
package com.melnolia.mate.host.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi is used only during construction to resolve the delegate adapters, so one instance can be
 * reused for every read and write.
 */
class UserDetailBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserDetailBean>() {
    /**
     * The position of each name here is the index that selectName returns, so accountId is branch
     * 0 and mateTag is 27. Inserting a name in the middle shifts every later index, and the
     * branches in fromJson must be renumbered to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accountId",
            "age", "alreadyRecharge", "avatarUrl", "balance", "blackIds", "callVideo",
            "countryShow", "coverImages", "coverUrl", "gender", "giftCommission",
            "haveBlack", "haveTop", "height", "judgeVIP", "laLoginTime", "level",
            "levelName", "lineStatus", "lineStatusName", "loginType", "nickName",
            "remarks", "userId", "userType", "tagVoS", "mateTag")

    /**
     * Non-nullable String delegate, shared by accountId and userId, whose null results are
     * rejected in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "accountId")

    /**
     * The boxed Integer type lets a JSON null come back as Kotlin null. It is shared by age,
     * gender, giftCommission, height, level, lineStatus and loginType.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "age")

    /**
     * Shared by alreadyRecharge, haveBlack, haveTop and judgeVIP.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "alreadyRecharge")

    /**
     * Shared by the ten optional string properties, from avatarUrl through remarks.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "avatarUrl")

    /**
     * The List<String> type is built with Types because a class literal cannot carry the element
     * type. Moshi then decodes each element as a String.
     */
    private val blackIdsAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "blackIds")

    private val coverImagesAdapter: JsonAdapter<List<ImagesBean>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ImagesBean::class.java),
            emptySet(), "coverImages")

    /**
     * Primitive int delegate, used only for userType. Its result is still null-checked in
     * fromJson, so "userType": null is rejected.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "userType")

    private val tagVoSAdapter: JsonAdapter<List<TagBean>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TagBean::class.java),
            emptySet(), "tagVoS")

    private val mateTagAdapter: JsonAdapter<List<MateTagBean>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MateTagBean::class.java),
            emptySet(), "mateTag")

    /**
     * A capacity of 36 is the exact length of the text: 21 characters for the prefix and
     * parenthesis, 14 for the class name and 1 for the closing parenthesis, so the builder never
     * has to grow.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("UserDetailBean").append(')')
    }

    override fun fromJson(reader: JsonReader): UserDetailBean {
        // Every local starts as null, so after the loop a null required field means its key never
        // appeared, because explicit nulls are already rejected inside the loop.
        var accountId: String? = null
        var age: Int? = null
        var alreadyRecharge: Boolean? = null
        var avatarUrl: String? = null
        var balance: String? = null
        var blackIds: List<String>? = null
        var callVideo: String? = null
        var countryShow: String? = null
        var coverImages: List<ImagesBean>? = null
        var coverUrl: String? = null
        var gender: Int? = null
        var giftCommission: Int? = null
        var haveBlack: Boolean? = null
        var haveTop: Boolean? = null
        var height: Int? = null
        var judgeVIP: Boolean? = null
        var laLoginTime: String? = null
        var level: Int? = null
        var levelName: String? = null
        var lineStatus: Int? = null
        var lineStatusName: String? = null
        var loginType: Int? = null
        var nickName: String? = null
        var remarks: String? = null
        var userId: String? = null
        var userType: Int? = null
        var tagVoS: List<TagBean>? = null
        var mateTag: List<MateTagBean>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index in options, or -1 for a name that is not
            // listed. If a key is repeated, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // This check catches "accountId": null. An absent key is caught separately by
                // missingProperty when the bean is built.
                0 -> accountId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountId", "accountId", reader)
                1 -> age = nullableIntAdapter.fromJson(reader)
                2 -> alreadyRecharge = nullableBooleanAdapter.fromJson(reader)
                3 -> avatarUrl = nullableStringAdapter.fromJson(reader)
                4 -> balance = nullableStringAdapter.fromJson(reader)
                5 -> blackIds = blackIdsAdapter.fromJson(reader)
                6 -> callVideo = nullableStringAdapter.fromJson(reader)
                7 -> countryShow = nullableStringAdapter.fromJson(reader)
                8 -> coverImages = coverImagesAdapter.fromJson(reader)
                9 -> coverUrl = nullableStringAdapter.fromJson(reader)
                10 -> gender = nullableIntAdapter.fromJson(reader)
                11 -> giftCommission = nullableIntAdapter.fromJson(reader)
                12 -> haveBlack = nullableBooleanAdapter.fromJson(reader)
                13 -> haveTop = nullableBooleanAdapter.fromJson(reader)
                14 -> height = nullableIntAdapter.fromJson(reader)
                15 -> judgeVIP = nullableBooleanAdapter.fromJson(reader)
                16 -> laLoginTime = nullableStringAdapter.fromJson(reader)
                17 -> level = nullableIntAdapter.fromJson(reader)
                18 -> levelName = nullableStringAdapter.fromJson(reader)
                19 -> lineStatus = nullableIntAdapter.fromJson(reader)
                20 -> lineStatusName = nullableStringAdapter.fromJson(reader)
                21 -> loginType = nullableIntAdapter.fromJson(reader)
                22 -> nickName = nullableStringAdapter.fromJson(reader)
                23 -> remarks = nullableStringAdapter.fromJson(reader)
                // The same explicit-null check as accountId. For example, "userId": "42" is
                // stored, but "userId": null throws here.
                24 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                        "userId", reader)
                // For example, "userType": 3 stores 3, while "userType": null throws before the
                // object is finished.
                25 -> userType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userType",
                        "userType", reader)
                26 -> tagVoS = tagVoSAdapter.fromJson(reader)
                27 -> mateTag = mateTagAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested arrays or objects, so
                    // the next hasNext call sees the following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Optional properties pass straight through as null. For example,
        // {"userId":"u","userType":1} with no accountId throws missingProperty for accountId here.
        return UserDetailBean(
                accountId = accountId ?: throw Util.missingProperty("accountId", "accountId",
                    reader),
                age = age,
                alreadyRecharge = alreadyRecharge,
                avatarUrl = avatarUrl,
                balance = balance,
                blackIds = blackIds,
                callVideo = callVideo,
                countryShow = countryShow,
                coverImages = coverImages,
                coverUrl = coverUrl,
                gender = gender,
                giftCommission = giftCommission,
                haveBlack = haveBlack,
                haveTop = haveTop,
                height = height,
                judgeVIP = judgeVIP,
                laLoginTime = laLoginTime,
                level = level,
                levelName = levelName,
                lineStatus = lineStatus,
                lineStatusName = lineStatusName,
                loginType = loginType,
                nickName = nickName,
                remarks = remarks,
                userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
                userType = userType ?: throw Util.missingProperty("userType", "userType", reader),
                tagVoS = tagVoS,
                mateTag = mateTag
        )
    }

    override fun toJson(writer: JsonWriter, value: UserDetailBean?) {
        // A null bean is rejected outright; callers that need to write null must wrap this adapter
        // with nullSafe.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Null optional properties are still passed to their delegates. Whether the name and null
        // value actually appear in the output is decided by the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("accountId")
        stringAdapter.toJson(writer, value.accountId)

        writer.name("age")
        nullableIntAdapter.toJson(writer, value.age)

        writer.name("alreadyRecharge")
        nullableBooleanAdapter.toJson(writer, value.alreadyRecharge)

        writer.name("avatarUrl")
        nullableStringAdapter.toJson(writer, value.avatarUrl)

        writer.name("balance")
        nullableStringAdapter.toJson(writer, value.balance)

        writer.name("blackIds")
        blackIdsAdapter.toJson(writer, value.blackIds)

        writer.name("callVideo")
        nullableStringAdapter.toJson(writer, value.callVideo)

        writer.name("countryShow")
        nullableStringAdapter.toJson(writer, value.countryShow)

        writer.name("coverImages")
        coverImagesAdapter.toJson(writer, value.coverImages)

        writer.name("coverUrl")
        nullableStringAdapter.toJson(writer, value.coverUrl)

        writer.name("gender")
        nullableIntAdapter.toJson(writer, value.gender)

        writer.name("giftCommission")
        nullableIntAdapter.toJson(writer, value.giftCommission)

        writer.name("haveBlack")
        nullableBooleanAdapter.toJson(writer, value.haveBlack)

        writer.name("haveTop")
        nullableBooleanAdapter.toJson(writer, value.haveTop)

        writer.name("height")
        nullableIntAdapter.toJson(writer, value.height)

        writer.name("judgeVIP")
        nullableBooleanAdapter.toJson(writer, value.judgeVIP)

        writer.name("laLoginTime")
        nullableStringAdapter.toJson(writer, value.laLoginTime)

        writer.name("level")
        nullableIntAdapter.toJson(writer, value.level)

        writer.name("levelName")
        nullableStringAdapter.toJson(writer, value.levelName)

        writer.name("lineStatus")
        nullableIntAdapter.toJson(writer, value.lineStatus)

        writer.name("lineStatusName")
        nullableStringAdapter.toJson(writer, value.lineStatusName)

        writer.name("loginType")
        nullableIntAdapter.toJson(writer, value.loginType)

        writer.name("nickName")
        nullableStringAdapter.toJson(writer, value.nickName)

        writer.name("remarks")
        nullableStringAdapter.toJson(writer, value.remarks)

        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)

        writer.name("userType")
        intAdapter.toJson(writer, value.userType)

        writer.name("tagVoS")
        tagVoSAdapter.toJson(writer, value.tagVoS)

        writer.name("mateTag")
        mateTagAdapter.toJson(writer, value.mateTag)

        writer.endObject()
    }
}
