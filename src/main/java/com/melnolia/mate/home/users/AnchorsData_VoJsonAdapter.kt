/*
 * Maps JSON objects to AnchorsData.Vo and back, covering 48 named properties. fromJson walks the
 * object once and matches each key by its position in options. It decodes the value with one of
 * seven shared adapters, chosen by the property's type, and clears that property's bit in mask0
 * (positions 0–31) or mask1 (positions 32–47); unknown keys are skipped. When every property bit
 * has been cleared, the primary constructor is called. Otherwise the masks go to a reflectively
 * found defaults constructor cached in constructorRef, and toJson writes the names in the same
 * order as options.
 */
package com.melnolia.mate.home.users

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnchorsData_VoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AnchorsData.Vo>() {
    /**
     * Key order is load-bearing: selectName returns the position of the matched name, and the
     * branches in fromJson tie that position to a property and a mask bit, so inserting or
     * reordering a name here shifts every later branch. Position n below 32 owns bit n of mask0,
     * and position n from 32 to 47 owns bit n − 32 of mask1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("nickName", "alreadyRecharge", "judgeVIP",
            "avatarUrl", "coverUrl", "age", "height", "occupation", "weight", "countryShow", "userId", "gender",
            "birthDay", "userType", "accountId", "callVideo", "lineStatus", "lineStatusName", "roomNumber", "roomName",
            "roomTitle", "mobileCountry", "mobilePhone", "remarks", "loginType", "laLoginTime", "balance", "topIds",
            "blackIds", "mateTag", "level", "voice", "video", "roomType", "wordsImage", "levelName", "coverImages",
            "liveBackgrounds", "voiceCommission", "videoCommission", "wordsCommission", "giftCommission", "haveTop",
            "haveBlack", "playUrl", "standard", "roomPk", "businessCodes")

    /**
     * Shared by every String property for both reading and writing, so changing it changes all of
     * them at once.
     */
    private val nickNameAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "nickName")

    /**
     * Boxed Boolean (javaObjectType) so a property can hold null; reused for alreadyRecharge,
     * judgeVIP and roomPk.
     */
    private val alreadyRechargeAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "alreadyRecharge")

    /**
     * Boxed Int adapter reused by all twelve Int properties, so each of them can hold null.
     */
    private val ageAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "age")

    /**
     * Untyped adapter for every Any property: Moshi's adapter for Any returns whatever JSON shape
     * arrives (maps, lists, strings, booleans, null, numbers as Double), and when writing it picks
     * an adapter from the value's runtime class.
     */
    private val heightAdapter: JsonAdapter<Any> =
            moshi.adapter(Any::class.java, emptySet(), "height")

    /**
     * List whose elements may be null; each element goes through Moshi's adapter for MateTag.
     */
    private val mateTagAdapter: JsonAdapter<List<AnchorsData.Vo.MateTag?>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AnchorsData.Vo.MateTag::class.java), emptySet(),
                    "mateTag")

    /**
     * One adapter serves both coverImages and liveBackgrounds, since both are lists of CoverImage.
     */
    private val coverImagesAdapter: JsonAdapter<List<AnchorsData.Vo.CoverImage?>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AnchorsData.Vo.CoverImage::class.java), emptySet(),
                    "coverImages")

    /**
     * The element type is the boxed Integer because a generic List cannot hold primitive ints.
     */
    private val businessCodesAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "businessCodes")

    @Volatile
    private var constructorRef: Constructor<AnchorsData.Vo>? = null

    /**
     * Capacity 36: 21 characters of "GeneratedJsonAdapter(", 14 of "AnchorsData.Vo" and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("AnchorsData.Vo").append(')')
    }

    /**
     * Expects the reader to be positioned at an object and returns a new Vo. Missing properties
     * take the class defaults, and present ones, null included, take the decoded values.
     */
    override fun fromJson(reader: JsonReader): AnchorsData.Vo {
        // Every local starts null, so null alone cannot tell "absent" from "explicit JSON null";
        // the masks make that distinction.
        var nickName: String? = null
        var alreadyRecharge: Boolean? = null
        var judgeVIP: Boolean? = null
        var avatarUrl: String? = null
        var coverUrl: String? = null
        var age: Int? = null
        var height: Any? = null
        var occupation: Int? = null
        var weight: Int? = null
        var countryShow: Any? = null
        var userId: String? = null
        var gender: Int? = null
        var birthDay: Any? = null
        var userType: Int? = null
        var accountId: String? = null
        var callVideo: String? = null
        var lineStatus: Int? = null
        var lineStatusName: String? = null
        var roomNumber: Int? = null
        var roomName: String? = null
        var roomTitle: String? = null
        var mobileCountry: Any? = null
        var mobilePhone: Any? = null
        var remarks: Any? = null
        var loginType: Any? = null
        var laLoginTime: Any? = null
        var balance: Any? = null
        var topIds: Any? = null
        var blackIds: Any? = null
        var mateTag: List<AnchorsData.Vo.MateTag?>? = null
        var level: Int? = null
        var voice: Int? = null
        var video: Int? = null
        var roomType: Int? = null
        var wordsImage: Int? = null
        var levelName: Any? = null
        var coverImages: List<AnchorsData.Vo.CoverImage?>? = null
        var liveBackgrounds: List<AnchorsData.Vo.CoverImage?>? = null
        var voiceCommission: Any? = null
        var videoCommission: Any? = null
        var wordsCommission: Any? = null
        var giftCommission: Any? = null
        var haveTop: Any? = null
        var haveBlack: Any? = null
        var playUrl: String? = null
        var standard: Any? = null
        var roomPk: Boolean? = null
        var businessCodes: List<Int>? = null
        // -1 has all 32 bits set, meaning "not seen"; 48 properties need two ints, and mask1 uses
        // only its low 16 bits.
        var mask0 = -1
        var mask1 = -1
        // Throws if the next token is not the start of an object.
        reader.beginObject()
        // A repeated key overwrites the earlier value; its bit is already clear, so the masks are
        // unaffected.
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name it does not know.
            when (reader.selectName(options)) {
                0 -> {
                    nickName = nickNameAdapter.fromJson(reader)
                    // Clearing happens whatever the decoded value is; for example, after only
                    // nickName has been read, mask0 is -1 with bit 0 cleared, that is, 0xfffffffe.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    alreadyRecharge = alreadyRechargeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // judgeVIP is Boolean too, so it shares the alreadyRecharge adapter.
                    judgeVIP = alreadyRechargeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    avatarUrl = nickNameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    coverUrl = nickNameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    // A value that cannot be read as an Int makes the adapter throw, and nothing
                    // here catches it, so the decode of the whole object fails.
                    age = ageAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    // Any-typed, so a JSON number here arrives as a Double, not an Int.
                    height = heightAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    occupation = ageAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    weight = ageAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    countryShow = heightAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    userId = nickNameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    gender = ageAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    birthDay = heightAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }
                13 -> {
                    userType = ageAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00002000.inv()
                }
                14 -> {
                    accountId = nickNameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00004000.inv()
                }
                15 -> {
                    callVideo = nickNameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00008000.inv()
                }
                16 -> {
                    lineStatus = ageAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00010000.inv()
                }
                17 -> {
                    lineStatusName = nickNameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00020000.inv()
                }
                18 -> {
                    roomNumber = ageAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00040000.inv()
                }
                19 -> {
                    roomName = nickNameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00080000.inv()
                }
                20 -> {
                    roomTitle = nickNameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00100000.inv()
                }
                21 -> {
                    mobileCountry = heightAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00200000.inv()
                }
                22 -> {
                    mobilePhone = heightAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00400000.inv()
                }
                23 -> {
                    remarks = heightAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00800000.inv()
                }
                24 -> {
                    loginType = heightAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01000000.inv()
                }
                25 -> {
                    laLoginTime = heightAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02000000.inv()
                }
                26 -> {
                    balance = heightAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04000000.inv()
                }
                27 -> {
                    topIds = heightAdapter.fromJson(reader)
                    mask0 = mask0 and 0x08000000.inv()
                }
                28 -> {
                    blackIds = heightAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000000.inv()
                }
                29 -> {
                    mateTag = mateTagAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20000000.inv()
                }
                30 -> {
                    level = ageAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40000000.inv()
                }
                31 -> {
                    voice = ageAdapter.fromJson(reader)
                    // 0x80000000 exceeds Int.MAX_VALUE and is therefore a Long literal in Kotlin;
                    // toInt() turns it into the sign bit before inversion.
                    mask0 = mask0 and 0x80000000.toInt().inv()
                }
                32 -> {
                    video = ageAdapter.fromJson(reader)
                    // Position 32 starts over at bit 0 of the second mask.
                    mask1 = mask1 and 0x00000001.inv()
                }
                33 -> {
                    roomType = ageAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000002.inv()
                }
                34 -> {
                    wordsImage = ageAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000004.inv()
                }
                35 -> {
                    levelName = heightAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000008.inv()
                }
                36 -> {
                    coverImages = coverImagesAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000010.inv()
                }
                37 -> {
                    // Decoded with the CoverImage list adapter, the same one coverImages uses.
                    liveBackgrounds = coverImagesAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000020.inv()
                }
                38 -> {
                    voiceCommission = heightAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000040.inv()
                }
                39 -> {
                    videoCommission = heightAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000080.inv()
                }
                40 -> {
                    wordsCommission = heightAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000100.inv()
                }
                41 -> {
                    giftCommission = heightAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000200.inv()
                }
                42 -> {
                    haveTop = heightAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000400.inv()
                }
                43 -> {
                    haveBlack = heightAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000800.inv()
                }
                44 -> {
                    playUrl = nickNameAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00001000.inv()
                }
                45 -> {
                    standard = heightAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00002000.inv()
                }
                46 -> {
                    roomPk = alreadyRechargeAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00004000.inv()
                }
                47 -> {
                    businessCodes = businessCodesAdapter.fromJson(reader)
                    // 0x00008000 is bit 15, the last one used; bits 16–31 of mask1 are never
                    // cleared and stay set.
                    mask1 = mask1 and 0x00008000.inv()
                }
                -1 -> {
                    // The unknown name must be consumed before its value can be skipped; the value
                    // is discarded whatever its type, nested objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, leaving the reader just after this object for the caller.
        reader.endObject()
        // The fast path is taken only when all 48 keys appeared: a fully cleared mask0 gives 0,
        // and mask1 with bits 0–15 cleared but 16–31 still set gives 0xffff0000. If age (position
        // 5) were missing, mask0 would be 0x00000020 and the reflective path would be taken.
        return if (mask0 == 0x0 && mask1 == 0xffff0000.toInt()) {
            // Every property came from the JSON, so no default is needed and the primary
            // constructor is called without reflection.
            AnchorsData.Vo(
                    nickName = nickName,
                    alreadyRecharge = alreadyRecharge,
                    judgeVIP = judgeVIP,
                    avatarUrl = avatarUrl,
                    coverUrl = coverUrl,
                    age = age,
                    height = height,
                    occupation = occupation,
                    weight = weight,
                    countryShow = countryShow,
                    userId = userId,
                    gender = gender,
                    birthDay = birthDay,
                    userType = userType,
                    accountId = accountId,
                    callVideo = callVideo,
                    lineStatus = lineStatus,
                    lineStatusName = lineStatusName,
                    roomNumber = roomNumber,
                    roomName = roomName,
                    roomTitle = roomTitle,
                    mobileCountry = mobileCountry,
                    mobilePhone = mobilePhone,
                    remarks = remarks,
                    loginType = loginType,
                    laLoginTime = laLoginTime,
                    balance = balance,
                    topIds = topIds,
                    blackIds = blackIds,
                    mateTag = mateTag,
                    level = level,
                    voice = voice,
                    video = video,
                    roomType = roomType,
                    wordsImage = wordsImage,
                    levelName = levelName,
                    coverImages = coverImages,
                    liveBackgrounds = liveBackgrounds,
                    voiceCommission = voiceCommission,
                    videoCommission = videoCommission,
                    wordsCommission = wordsCommission,
                    giftCommission = giftCommission,
                    haveTop = haveTop,
                    haveBlack = haveBlack,
                    playUrl = playUrl,
                    standard = standard,
                    roomPk = roomPk,
                    businessCodes = businessCodes
            )
        } else {
            // Absent properties are left to the synthetic constructor that applies the defaults.
            val localConstructor: Constructor<AnchorsData.Vo> = this.constructorRef ?:
                    AnchorsData.Vo::class.java.getDeclaredConstructor(String::class.java,
                            Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
                            String::class.java, Int::class.javaObjectType, Any::class.java,
                            Int::class.javaObjectType, Int::class.javaObjectType, Any::class.java, String::class.java,
                            Int::class.javaObjectType, Any::class.java, Int::class.javaObjectType, String::class.java,
                            String::class.java, Int::class.javaObjectType, String::class.java,
                            Int::class.javaObjectType, String::class.java, String::class.java, Any::class.java,
                            Any::class.java, Any::class.java, Any::class.java, Any::class.java, Any::class.java,
                            Any::class.java, Any::class.java, List::class.java, Int::class.javaObjectType,
                            Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                            Int::class.javaObjectType, Any::class.java, List::class.java, List::class.java,
                            Any::class.java, Any::class.java, Any::class.java, Any::class.java, Any::class.java,
                            Any::class.java, String::class.java, Any::class.java, Boolean::class.javaObjectType,
                            List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments are the 48 properties in declaration order, then mask0, mask1 and a null
            // for the marker parameter. The parameter types in the lookup must match that order,
            // or getDeclaredConstructor throws NoSuchMethodException. A set bit tells the
            // constructor to ignore the passed value and use the default, so in the age example
            // the null passed for age is replaced by age's default.
            localConstructor.newInstance(
                    nickName,
                    alreadyRecharge,
                    judgeVIP,
                    avatarUrl,
                    coverUrl,
                    age,
                    height,
                    occupation,
                    weight,
                    countryShow,
                    userId,
                    gender,
                    birthDay,
                    userType,
                    accountId,
                    callVideo,
                    lineStatus,
                    lineStatusName,
                    roomNumber,
                    roomName,
                    roomTitle,
                    mobileCountry,
                    mobilePhone,
                    remarks,
                    loginType,
                    laLoginTime,
                    balance,
                    topIds,
                    blackIds,
                    mateTag,
                    level,
                    voice,
                    video,
                    roomType,
                    wordsImage,
                    levelName,
                    coverImages,
                    liveBackgrounds,
                    voiceCommission,
                    videoCommission,
                    wordsCommission,
                    giftCommission,
                    haveTop,
                    haveBlack,
                    playUrl,
                    standard,
                    roomPk,
                    businessCodes,
                    mask0,
                    mask1,
                    null
            )
        }
    }

    /**
     * Emits every name in options order, with one adapter call per property, whatever the
     * property's value.
     */
    override fun toJson(writer: JsonWriter, value: AnchorsData.Vo?) {
        // A null Vo is rejected before anything is written, so the writer is left untouched.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each name is written immediately before its value, as JsonWriter requires inside an
        // object.
        writer.name("nickName")
        nickNameAdapter.toJson(writer, value.nickName)
        writer.name("alreadyRecharge")
        alreadyRechargeAdapter.toJson(writer, value.alreadyRecharge)
        writer.name("judgeVIP")
        alreadyRechargeAdapter.toJson(writer, value.judgeVIP)
        writer.name("avatarUrl")
        nickNameAdapter.toJson(writer, value.avatarUrl)
        writer.name("coverUrl")
        nickNameAdapter.toJson(writer, value.coverUrl)
        writer.name("age")
        ageAdapter.toJson(writer, value.age)
        writer.name("height")
        // Serialized by the Any adapter, so the output shape follows whatever runtime value height
        // holds.
        heightAdapter.toJson(writer, value.height)
        writer.name("occupation")
        ageAdapter.toJson(writer, value.occupation)
        writer.name("weight")
        ageAdapter.toJson(writer, value.weight)
        writer.name("countryShow")
        heightAdapter.toJson(writer, value.countryShow)
        writer.name("userId")
        nickNameAdapter.toJson(writer, value.userId)
        writer.name("gender")
        ageAdapter.toJson(writer, value.gender)
        writer.name("birthDay")
        heightAdapter.toJson(writer, value.birthDay)
        writer.name("userType")
        ageAdapter.toJson(writer, value.userType)
        writer.name("accountId")
        nickNameAdapter.toJson(writer, value.accountId)
        writer.name("callVideo")
        nickNameAdapter.toJson(writer, value.callVideo)
        writer.name("lineStatus")
        ageAdapter.toJson(writer, value.lineStatus)
        writer.name("lineStatusName")
        nickNameAdapter.toJson(writer, value.lineStatusName)
        writer.name("roomNumber")
        ageAdapter.toJson(writer, value.roomNumber)
        writer.name("roomName")
        nickNameAdapter.toJson(writer, value.roomName)
        writer.name("roomTitle")
        nickNameAdapter.toJson(writer, value.roomTitle)
        writer.name("mobileCountry")
        heightAdapter.toJson(writer, value.mobileCountry)
        writer.name("mobilePhone")
        heightAdapter.toJson(writer, value.mobilePhone)
        writer.name("remarks")
        heightAdapter.toJson(writer, value.remarks)
        writer.name("loginType")
        heightAdapter.toJson(writer, value.loginType)
        writer.name("laLoginTime")
        heightAdapter.toJson(writer, value.laLoginTime)
        writer.name("balance")
        heightAdapter.toJson(writer, value.balance)
        writer.name("topIds")
        heightAdapter.toJson(writer, value.topIds)
        writer.name("blackIds")
        heightAdapter.toJson(writer, value.blackIds)
        writer.name("mateTag")
        // List adapters write a JSON array, passing each element to the element type's adapter.
        mateTagAdapter.toJson(writer, value.mateTag)
        writer.name("level")
        ageAdapter.toJson(writer, value.level)
        writer.name("voice")
        ageAdapter.toJson(writer, value.voice)
        writer.name("video")
        ageAdapter.toJson(writer, value.video)
        writer.name("roomType")
        ageAdapter.toJson(writer, value.roomType)
        writer.name("wordsImage")
        ageAdapter.toJson(writer, value.wordsImage)
        writer.name("levelName")
        heightAdapter.toJson(writer, value.levelName)
        writer.name("coverImages")
        coverImagesAdapter.toJson(writer, value.coverImages)
        writer.name("liveBackgrounds")
        // Same adapter as coverImages, so both lists are written with identical element handling.
        coverImagesAdapter.toJson(writer, value.liveBackgrounds)
        writer.name("voiceCommission")
        heightAdapter.toJson(writer, value.voiceCommission)
        writer.name("videoCommission")
        heightAdapter.toJson(writer, value.videoCommission)
        writer.name("wordsCommission")
        heightAdapter.toJson(writer, value.wordsCommission)
        writer.name("giftCommission")
        heightAdapter.toJson(writer, value.giftCommission)
        writer.name("haveTop")
        heightAdapter.toJson(writer, value.haveTop)
        writer.name("haveBlack")
        heightAdapter.toJson(writer, value.haveBlack)
        writer.name("playUrl")
        nickNameAdapter.toJson(writer, value.playUrl)
        writer.name("standard")
        heightAdapter.toJson(writer, value.standard)
        writer.name("roomPk")
        alreadyRechargeAdapter.toJson(writer, value.roomPk)
        writer.name("businessCodes")
        // This is the last of the 48 names. A property added to Vo needs its name here, in
        // options, in the fast-path call, and in the lookup types and newInstance arguments to
        // stay in step.
        businessCodesAdapter.toJson(writer, value.businessCodes)
        writer.endObject()
    }
}
