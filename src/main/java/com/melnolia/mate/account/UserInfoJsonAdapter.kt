/*
 * Converts UserInfo values to and from JSON objects with Moshi. Reading matches each key against a
 * fixed key table and decodes its value with one of the per-type adapters built when the adapter
 * is created. It records in two 32-bit masks which of the 43 keys were seen. If every key was
 * seen, the object is built directly; otherwise a constructor looked up by reflection fills in the
 * default for each missing key. Writing emits all 43 keys in the same order through the same
 * adapters. The key table order, the when branches, the mask bits and the reflected constructor's
 * parameter order must all stay in step.
 */
package com.melnolia.mate.account

import app.model.enums.Gender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class UserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UserInfo>() {
    /**
     * Key table for selectName. A key's position here is the index the when in fromJson branches
     * on. Positions 0 to 31 map to bits 0 to 31 of mask0, and positions 32 to 42 map to bits 0 to
     * 10 of mask1. Appending a key keeps the existing indices, but inserting one shifts every
     * later branch and mask bit.
     */
    private val options = JsonReader.Options.of("accountId",
        "userId",
        "newUser",
        "age",
        "nickName",
        "avatarUrl",
        "coverUrl",
        "coverImages",
        "liveBackgrounds",
        "userType",
        "birthday",
        "tokenName",
        "tokenValue",
        "gender",
        "sexual",
        "doorbell",
        "rtmToken",
        "roomType",
        "roomPk",
        "roomName",
        "roomNumber",
        "lineStatus",
        "lineStatusName",
        "countryShow",
        "standard",
        "mateTag",
        "alreadyRecharge",
        "judgeVIP",
        "businessCodes",
        "email",
        "haveBlack",
        "selfSpecialEffectsVO",
        "rtcToken",
        "followStatus",
        "hasFollowHistory",
        "balance",
        "clientType",
        "familyName",
        "familyIcon",
        "homeVoiceUrl",
        "homeVoiceTimeSize",
        "fansTotal",
        "wealthVal")

    /**
     * Boxed Long adapter shared by accountId and homeVoiceTimeSize. Because the type is the boxed
     * class, a JSON null decodes to null instead of failing. The last argument only names the
     * property in Moshi's error messages; it does not bind the adapter to that property.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.javaObjectType,
            emptySet(),
            "accountId")

    /**
     * One adapter serves every String property, so a missing key and an explicit null both start
     * out as null here; only the mask bits tell them apart.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
        "userId")

    /**
     * Shared by newUser, alreadyRecharge, judgeVIP, haveBlack and hasFollowHistory, all of which
     * accept JSON null.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaObjectType,
            emptySet(),
            "newUser")

    /**
     * Boxed Int adapter used by every Int property except fansTotal, so these properties accept
     * JSON null.
     */
    private val integerAdapter = moshi.adapter<Int>(Int::class.javaObjectType,
            emptySet(),
            "age")

    /**
     * Used for both coverImages and liveBackgrounds; the element type is nullable, so the list may
     * hold null entries.
     */
    private val coverImagesAdapter = moshi.adapter<List<CoverImage?>>(Types.newParameterizedType(
            List::class.java, CoverImage::class.java), emptySet(),
            "coverImages")

    private val genderAdapter = moshi.adapter<Gender>(Gender::class.java, emptySet(),
            "gender")

    private val standardAdapter = moshi.adapter<ChargingStandard>(ChargingStandard::class.java,
            emptySet(), "standard")

    /**
     * Builds the List<ParentTag> type at runtime, because Moshi needs a full parameterized type to
     * choose the element adapter.
     */
    private val mateTagAdapter = moshi.adapter<List<ParentTag>>(Types.newParameterizedType(
            List::class.java, ParentTag::class.java),
            emptySet(), "mateTag")

    /**
     * Uses the boxed Integer as the element type, so the decoded list holds Integer objects.
     */
    private val businessCodesAdapter = moshi.adapter<List<Int>>(Types.newParameterizedType(
            List::class.java, Int::class.javaObjectType), emptySet(),
            "businessCodes")

    private val selfSpecialEffectsVOAdapter = moshi.adapter<SelfSpecialEffectsVO>(
            SelfSpecialEffectsVO::class.java, emptySet(),
        "selfSpecialEffectsVO")

    /**
     * Only balance uses this adapter; it is boxed, so a null balance is written and read as JSON
     * null.
     */
    private val doubleAdapter = moshi.adapter<Double>(Double::class.javaObjectType,
            emptySet(),
            "balance")

    /**
     * Built from the primitive int class, unlike integerAdapter. fansTotal is the one property
     * that fromJson also guards against a null result with unexpectedNull.
     */
    private val fansTotalAdapter = moshi.adapter<Int>(Int::class.java,
            emptySet(), "fansTotal")

    @Volatile
    private var constructorRef: Constructor<UserInfo>? = null

    /**
     * Fixed label shown when the adapter is printed, for example inside Moshi error messages; 30
     * is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("UserInfo").append(')')
    }

    /**
     * Reads one JSON object into a UserInfo. Each property starts as null (fansTotal starts as 0),
     * gets overwritten when its key appears, and clears its mask bit. The masks then choose
     * between direct construction and the defaults-filling constructor. If a key appears twice,
     * the later value wins, and the bit is simply cleared again.
     */
    override fun fromJson(reader: JsonReader): UserInfo {
        var accountId: Long? = null
        var userId: String? = null
        var newUser: Boolean? = null
        var age: Int? = null
        var nickName: String? = null
        var avatarUrl: String? = null
        var coverUrl: String? = null
        var coverImages: List<CoverImage?>? = null
        var liveBackgrounds: List<CoverImage?>? = null
        var userType: Int? = null
        var birthday: String? = null
        var tokenName: String? = null
        var tokenValue: String? = null
        var gender: Gender? = null
        var sexual: Int? = null
        var doorbell: String? = null
        var rtmToken: String? = null
        var roomType: Int? = null
        var roomPk: Int? = null
        var roomName: String? = null
        var roomNumber: Int? = null
        var lineStatus: Int? = null
        var lineStatusName: String? = null
        var countryShow: String? = null
        var standard: ChargingStandard? = null
        var mateTag: List<ParentTag>? = null
        var alreadyRecharge: Boolean? = null
        var judgeVIP: Boolean? = null
        var businessCodes: List<Int>? = null
        var email: String? = null
        var haveBlack: Boolean? = null
        var selfSpecialEffectsVO: SelfSpecialEffectsVO? = null
        var rtcToken: String? = null
        var followStatus: Int? = null
        var hasFollowHistory: Boolean? = null
        var balance: Double? = null
        var clientType: Int? = null
        var familyName: String? = null
        var familyIcon: String? = null
        var homeVoiceUrl: String? = null
        var homeVoiceTimeSize: Long? = null
        // Starts at 0 rather than null because, on the defaults path with the key absent, this
        // value still fills the primitive int parameter, where a null could not be unboxed. The
        // set mask bit then makes the constructor use its own default instead of this 0.
        var fansTotal: Int? = 0
        var wealthVal: Int? = null
        // Both masks start with every bit set, meaning "use the default". Each key that is read
        // clears its own bit, so any bit still set at the end marks a parameter the constructor
        // must default.
        var mask0 = 0xffffffff.toInt()
        var mask1 = 0xffffffff.toInt()
        // Throws if the next token is not the start of an object, so arrays or primitives at this
        // position fail before any field is touched.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not in the table,
            // which is handled by the -1 branch.
            when (reader.selectName(options)) {
                0 -> {
                    accountId = longAdapter.fromJson(reader)
                    // Clears bit 0 even when the JSON value is null. An explicit null is therefore
                    // passed through as null rather than replaced by the property's default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    userId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    newUser = booleanAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfffffffb.toInt()
                        }
                3 -> {
                    age = integerAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfffffff7.toInt()
                        }
                4 -> {
                    nickName = stringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xffffffef.toInt()
                        }
                5 -> {
                    avatarUrl = stringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xffffffdf.toInt()
                        }
                6 -> {
                    coverUrl = stringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xffffffbf.toInt()
                        }
                7 -> {
                    coverImages = coverImagesAdapter.fromJson(reader)
                            mask0 = mask0 and 0xffffff7f.toInt()
                        }
                8 -> {
                    liveBackgrounds = coverImagesAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfffffeff.toInt()
                        }
                9 -> {
                    userType = integerAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfffffdff.toInt()
                        }
                10 -> {
                    birthday = stringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfffffbff.toInt()
                        }
                11 -> {
                    tokenName = stringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfffff7ff.toInt()
                        }
                12 -> {
                    tokenValue = stringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xffffefff.toInt()
                        }
                13 -> {
                    gender = genderAdapter.fromJson(reader)
                            mask0 = mask0 and 0xffffdfff.toInt()
                        }
                14 -> {
                    sexual = integerAdapter.fromJson(reader)
                            mask0 = mask0 and 0xffffbfff.toInt()
                        }
                15 -> {
                    doorbell = stringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xffff7fff.toInt()
                        }
                16 -> {
                    rtmToken = stringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfffeffff.toInt()
                        }
                17 -> {
                    roomType = integerAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfffdffff.toInt()
                        }
                18 -> {
                    roomPk = integerAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfffbffff.toInt()
                        }
                19 -> {
                    roomName = stringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfff7ffff.toInt()
                        }
                20 -> {
                    roomNumber = integerAdapter.fromJson(reader)
                            mask0 = mask0 and 0xffefffff.toInt()
                        }
                21 -> {
                    lineStatus = integerAdapter.fromJson(reader)
                            mask0 = mask0 and 0xffdfffff.toInt()
                        }
                22 -> {
                    lineStatusName = stringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xffbfffff.toInt()
                        }
                23 -> {
                    countryShow = stringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xff7fffff.toInt()
                        }
                24 -> {
                    standard = standardAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfeffffff.toInt()
                        }
                25 -> {
                    mateTag = mateTagAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfdffffff.toInt()
                        }
                26 -> {
                    alreadyRecharge = booleanAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfbffffff.toInt()
                        }
                27 -> {
                    judgeVIP = booleanAdapter.fromJson(reader)
                            mask0 = mask0 and 0xf7ffffff.toInt()
                        }
                28 -> {
                    businessCodes = businessCodesAdapter.fromJson(reader)
                            mask0 = mask0 and 0xefffffff.toInt()
                        }
                29 -> {
                    email = stringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xdfffffff.toInt()
                        }
                30 -> {
                    haveBlack = booleanAdapter.fromJson(reader)
                            mask0 = mask0 and 0xbfffffff.toInt()
                        }
                31 -> {
                    selfSpecialEffectsVO = selfSpecialEffectsVOAdapter.fromJson(reader)
                            // 0x7fffffff already fits in an Int, so no toInt is needed; this
                            // clears bit 31, the last bit of mask0.
                            mask0 = mask0 and 0x7fffffff
                        }
                32 -> {
                    rtcToken = stringAdapter.fromJson(reader)
                            // Indices from 32 onward live in mask1, starting again at bit 0; index
                            // 32 (rtcToken) clears bit 0 of mask1.
                            mask1 = mask1 and 0xfffffffe.toInt()
                        }
                33 -> {
                    followStatus = integerAdapter.fromJson(reader)
                            mask1 = mask1 and 0xfffffffd.toInt()
                        }
                34 -> {
                    hasFollowHistory = booleanAdapter.fromJson(reader)
                            mask1 = mask1 and 0xfffffffb.toInt()
                        }
                35 -> {
                    balance = doubleAdapter.fromJson(reader)
                            mask1 = mask1 and 0xfffffff7.toInt()
                        }
                36 -> {
                    clientType = integerAdapter.fromJson(reader)
                            mask1 = mask1 and 0xffffffef.toInt()
                        }
                37 -> {
                    familyName = stringAdapter.fromJson(reader)
                            mask1 = mask1 and 0xffffffdf.toInt()
                        }
                38 -> {
                    familyIcon = stringAdapter.fromJson(reader)
                            mask1 = mask1 and 0xffffffbf.toInt()
                        }
                39 -> {
                    homeVoiceUrl = stringAdapter.fromJson(reader)
                            mask1 = mask1 and 0xffffff7f.toInt()
                        }
                40 -> {
                    homeVoiceTimeSize = longAdapter.fromJson(reader)
                            mask1 = mask1 and 0xfffffeff.toInt()
                        }
                41 -> {
                    // Unlike the other keys, a null fansTotal is rejected: if the adapter yields
                    // null, unexpectedNull builds an exception naming the property and the
                    // reader's path, and the decode fails.
                    fansTotal = fansTotalAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("fansTotal", "fansTotal", reader)
                    mask1 = mask1 and 0xfffffdff.toInt()
                }
                42 -> {
                    wealthVal = integerAdapter.fromJson(reader)
                            // Index 42 clears bit 10, the highest bit of mask1 that is used; bits
                            // 11 to 31 of mask1 are never cleared.
                            mask1 = mask1 and 0xfffffbff.toInt()
                        }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the unknown key's value along with any nested arrays or objects, so
                    // unexpected keys from the server do not break decoding.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; it throws if the object is not properly closed.
        reader.endObject()
        // True only when all 43 keys were read. Every mask0 bit must be cleared, giving 0, and
        // bits 0 to 10 of mask1 must be cleared, leaving 0xfffff800 because bits 11 to 31 always
        // stay set. A single missing key, say email at bit 29, leaves mask0 at 0x20000000 and
        // sends decoding to the else branch.
        if (mask0 == 0x0 && mask1 == (0xffffffff).toInt() and 0xfffff800.toInt()) {
            // Every key was present, so every argument is passed explicitly and no default is
            // needed. The cast of fansTotal succeeds because its branch rejected null.
            return UserInfo(
                accountId = accountId,
                userId = userId,
                newUser = newUser,
                age = age,
                nickName = nickName,
                avatarUrl = avatarUrl,
                coverUrl = coverUrl,
                coverImages = coverImages,
                liveBackgrounds = liveBackgrounds,
                userType = userType,
                birthday = birthday,
                tokenName = tokenName,
                tokenValue = tokenValue,
                gender = gender,
                sexual = sexual,
                doorbell = doorbell,
                rtmToken = rtmToken,
                roomType = roomType,
                roomPk = roomPk,
                roomName = roomName,
                roomNumber = roomNumber,
                lineStatus = lineStatus,
                lineStatusName = lineStatusName,
                countryShow = countryShow,
                standard = standard,
                mateTag = mateTag,
                alreadyRecharge = alreadyRecharge,
                judgeVIP = judgeVIP,
                businessCodes = businessCodes,
                email = email,
                haveBlack = haveBlack,
                selfSpecialEffectsVO = selfSpecialEffectsVO,
                rtcToken = rtcToken,
                followStatus = followStatus,
                hasFollowHistory = hasFollowHistory,
                balance = balance,
                clientType = clientType,
                familyName = familyName,
                familyIcon = familyIcon,
                homeVoiceUrl = homeVoiceUrl,
                homeVoiceTimeSize = homeVoiceTimeSize,
                fansTotal = fansTotal as Int,
                wealthVal = wealthVal
            )
        } else {
            // Looks up the constructor that takes every property plus the masks and a marker. This
            // is the form Kotlin provides for parameters with default values. The two primitive
            // ints after UserInfo::class.java receive mask0 and mask1, and
            // DEFAULT_CONSTRUCTOR_MARKER fills the final marker parameter. Any change to
            // UserInfo's primary constructor must be mirrored in this type list, or
            // getDeclaredConstructor throws NoSuchMethodException.
            @Suppress("DEPRECATION")
            val localConstructor = this.constructorRef ?: UserInfo::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                String::class.java,
                Boolean::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Gender::class.java,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                ChargingStandard::class.java,
                List::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                List::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                SelfSpecialEffectsVO::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Boolean::class.javaObjectType,
                Double::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Int::class.javaObjectType,
                UserInfo::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
               Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments go in the same order as the reflected parameter types. Take the input
            // {"accountId":5,"age":30}: it leaves mask0 at 0xfffffff6 (bits 0 and 3 cleared) and
            // mask1 at 0xffffffff. The constructor then uses 5 and 30 and applies UserInfo's
            // defaults for every other parameter. Exceptions thrown inside the constructor come
            // back wrapped by reflection.
            return localConstructor.newInstance(
                accountId,
                userId,
                newUser,
                age,
                nickName,
                avatarUrl,
                coverUrl,
                coverImages,
                liveBackgrounds,
                userType,
                birthday,
                tokenName,
                tokenValue,
                gender,
                sexual,
                doorbell,
                rtmToken,
                roomType,
                roomPk,
                roomName,
                roomNumber,
                lineStatus,
                lineStatusName,
                countryShow,
                standard,
                mateTag,
                alreadyRecharge,
                judgeVIP,
                businessCodes,
                email,
                haveBlack,
                selfSpecialEffectsVO,
                rtcToken,
                followStatus,
                hasFollowHistory,
                balance,
                clientType,
                familyName,
                familyIcon,
                homeVoiceUrl,
                homeVoiceTimeSize,
                fansTotal,
                wealthVal,
                null,
                mask0,
                mask1,
                null
            )
        }
    }

    /**
     * Writes a UserInfo as one JSON object. A null value is rejected with NullPointerException; to
     * write a null UserInfo, the caller wraps this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: UserInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in the same order as options, whatever the value. A null property
        // goes through its null-tolerant adapter as a JSON null, and whether that key survives
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("accountId")
        longAdapter.toJson(writer, value.accountId)
        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)
        writer.name("newUser")
        booleanAdapter.toJson(writer, value.newUser)
        writer.name("age")
        integerAdapter.toJson(writer, value.age)
        writer.name("nickName")
        stringAdapter.toJson(writer, value.nickName)
        writer.name("avatarUrl")
        stringAdapter.toJson(writer, value.avatarUrl)
        writer.name("coverUrl")
        stringAdapter.toJson(writer, value.coverUrl)
        writer.name("coverImages")
        coverImagesAdapter.toJson(writer, value.coverImages)
        writer.name("liveBackgrounds")
        coverImagesAdapter.toJson(writer, value.liveBackgrounds)
        writer.name("userType")
        integerAdapter.toJson(writer, value.userType)
        writer.name("birthday")
        stringAdapter.toJson(writer, value.birthday)
        writer.name("tokenName")
        stringAdapter.toJson(writer, value.tokenName)
        writer.name("tokenValue")
        stringAdapter.toJson(writer, value.tokenValue)
        writer.name("gender")
        genderAdapter.toJson(writer, value.gender)
        writer.name("sexual")
        integerAdapter.toJson(writer, value.sexual)
        writer.name("doorbell")
        stringAdapter.toJson(writer, value.doorbell)
        writer.name("rtmToken")
        stringAdapter.toJson(writer, value.rtmToken)
        writer.name("roomType")
        integerAdapter.toJson(writer, value.roomType)
        writer.name("roomPk")
        integerAdapter.toJson(writer, value.roomPk)
        writer.name("roomName")
        stringAdapter.toJson(writer, value.roomName)
        writer.name("roomNumber")
        integerAdapter.toJson(writer, value.roomNumber)
        writer.name("lineStatus")
        integerAdapter.toJson(writer, value.lineStatus)
        writer.name("lineStatusName")
        stringAdapter.toJson(writer, value.lineStatusName)
        writer.name("countryShow")
        stringAdapter.toJson(writer, value.countryShow)
        writer.name("standard")
        standardAdapter.toJson(writer, value.standard)
        writer.name("mateTag")
        mateTagAdapter.toJson(writer, value.mateTag)
        writer.name("alreadyRecharge")
        booleanAdapter.toJson(writer, value.alreadyRecharge)
        writer.name("judgeVIP")
        booleanAdapter.toJson(writer, value.judgeVIP)
        writer.name("businessCodes")
        businessCodesAdapter.toJson(writer, value.businessCodes)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("haveBlack")
        booleanAdapter.toJson(writer, value.haveBlack)
        writer.name("selfSpecialEffectsVO")
        selfSpecialEffectsVOAdapter.toJson(writer, value.selfSpecialEffectsVO)
        writer.name("rtcToken")
        stringAdapter.toJson(writer, value.rtcToken)
        writer.name("followStatus")
        integerAdapter.toJson(writer, value.followStatus)
        writer.name("hasFollowHistory")
        booleanAdapter.toJson(writer, value.hasFollowHistory)
        writer.name("balance")
        doubleAdapter.toJson(writer, value.balance)
        writer.name("clientType")
        integerAdapter.toJson(writer, value.clientType)
        writer.name("familyName")
        stringAdapter.toJson(writer, value.familyName)
        writer.name("familyIcon")
        stringAdapter.toJson(writer, value.familyIcon)
        writer.name("homeVoiceUrl")
        stringAdapter.toJson(writer, value.homeVoiceUrl)
        writer.name("homeVoiceTimeSize")
        longAdapter.toJson(writer, value.homeVoiceTimeSize)
        writer.name("fansTotal")
        // fansTotal is a non-null Int, so the primitive adapter always receives a number here.
        fansTotalAdapter.toJson(writer, value.fansTotal)
        writer.name("wealthVal")
        integerAdapter.toJson(writer, value.wealthVal)
        // Closes the object; the caller owns the writer and is responsible for flushing or closing
        // it.
        writer.endObject()
    }
}
