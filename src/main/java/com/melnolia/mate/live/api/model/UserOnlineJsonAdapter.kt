/*
 * Parses and writes UserOnline, a 26-parameter type, through a few per-type Moshi adapters that
 * several fields share. fromJson reads each known key into a local variable. For each parameter
 * that has a default value it clears that parameter's bit in mask0, so the bits still set mark
 * what was absent. If no defaulted key is missing, the constructor is called directly. Otherwise
 * the synthetic defaults constructor is looked up by reflection, cached in constructorRef and
 * given the mask so it fills in the defaults. Neither method reads or writes the two ParentTag
 * parameters.
 */
package com.melnolia.mate.live.api.model

import com.melnolia.mate.account.ParentTag
import com.melnolia.mate.account.SelfSpecialEffectsVO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserOnlineJsonAdapter(
        moshi: Moshi
) : JsonAdapter<UserOnline>() {

    /**
     * selectName returns a name's index in this list, so the order must match the when branches in
     * fromJson; "selfSpecialEffectsVO" at index 19 fills the specialEffects property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "userId",
            "accountId", "nickName", "avatarUrl", "loverVal", "charmVal", "wealthVal", "allowSpeak",
            "allowMic", "allowWrite", "roleCode", "roleColor", "seatIndex", "offStatus",
            "userDayIncome", "userType", "age", "gender", "selfSpecialEffectsVO", "followStatus",
            "hasFollowHistory", "judgeVIP", "rank")

    /**
     * This one adapter handles id, nickName, avatarUrl, roleCode and roleColor; the "id" argument
     * does not limit it to that field.
     */
    private val idAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * A null returned by this adapter for userId becomes an error in fromJson instead of being
     * stored.
     */
    private val userIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "userId")

    /**
     * Long::class.java is Kotlin's primitive long type, unlike the boxed javaObjectType used for
     * the other numeric adapters.
     */
    private val accountIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "accountId")

    /**
     * Every Int field in both directions goes through this single adapter, whatever name it was
     * requested with.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "loverVal")

    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "userDayIncome")

    /**
     * Its name argument "specialEffects" differs from the JSON key; the key that is actually read
     * and written comes from options and toJson.
     */
    private val specialEffectsAdapter: JsonAdapter<SelfSpecialEffectsVO?> =
            moshi.adapter(SelfSpecialEffectsVO::class.java, emptySet(), "specialEffects")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "hasFollowHistory")

    /**
     * This is a boxed Long so that rank can be null, as opposed to the primitive long requested
     * for accountId.
     */
    private val rankAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "rank")

    @Volatile
    private var constructorRef: Constructor<UserOnline>? = null

    override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("UserOnline").append(')') }

    override fun fromJson(reader: JsonReader): UserOnline {
        reader.beginObject()
        // A set bit marks a constructor parameter that keeps its default value.
        var mask0 = -1
        // The locals start null, so for defaulted properties an absent key and a JSON null look
        // the same here; only the mask0 bit tells them apart.
        var id: String? = null
        var userId: String? = null
        var accountId: Long? = null
        var nickName: String? = null
        var avatarUrl: String? = null
        var loverVal: Int? = null
        var charmVal: Int? = null
        var wealthVal: Int? = null
        var allowSpeak: Int? = null
        var allowMic: Int? = null
        var allowWrite: Int? = null
        var roleCode: String? = null
        var roleColor: String? = null
        var seatIndex: Int? = null
        var offStatus: Int? = null
        var userDayIncome: Float? = null
        var userType: Int? = null
        var age: Int? = null
        var gender: Int? = null
        var selfSpecialEffects: SelfSpecialEffectsVO? = null
        var followStatus: Int? = null
        var hasFollowHistory: Boolean? = null
        var judgeVIP: Boolean? = null
        var rank: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                    // Bit n of mask0 belongs to constructor parameter n. id is parameter 0, so
                    // clearing 0x1 turns its default off even when the JSON value was null.
                    mask0 = mask0 and (0x1.inv().toInt())
                }
                // A JSON null for userId fails at once with an unexpected-null error, while an
                // absent key is caught only after the loop.
                1 -> userId = userIdAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("userId", "userId", reader)
                2 -> accountId = accountIdAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("accountId", "accountId", reader)
                // nickName and avatarUrl clear no bit, so bits 3 and 4 stay set and are part of
                // the value compared after the loop.
                3 -> nickName = idAdapter.fromJson(reader)
                4 -> avatarUrl = idAdapter.fromJson(reader)
                5 -> {
                    loverVal = intAdapter.fromJson(reader)
                    mask0 = mask0 and (0x20.inv().toInt())
                }
                6 -> {
                    charmVal = intAdapter.fromJson(reader)
                    mask0 = mask0 and (0x40.inv().toInt())
                }
                7 -> {
                    wealthVal = intAdapter.fromJson(reader)
                    mask0 = mask0 and (0x80.inv().toInt())
                }
                8 -> {
                    allowSpeak = intAdapter.fromJson(reader)
                    mask0 = mask0 and (0x100.inv().toInt())
                }
                9 -> {
                    allowMic = intAdapter.fromJson(reader)
                    mask0 = mask0 and (0x200.inv().toInt())
                }
                10 -> {
                    allowWrite = intAdapter.fromJson(reader)
                    mask0 = mask0 and (0x400.inv().toInt())
                }
                11 -> {
                    roleCode = idAdapter.fromJson(reader)
                    mask0 = mask0 and (0x800.inv().toInt())
                }
                12 -> {
                    roleColor = idAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1000.inv().toInt())
                }
                13 -> {
                    seatIndex = intAdapter.fromJson(reader)
                    mask0 = mask0 and (0x2000.inv().toInt())
                }
                14 -> {
                    offStatus = intAdapter.fromJson(reader)
                    mask0 = mask0 and (0x4000.inv().toInt())
                }
                15 -> {
                    userDayIncome = floatAdapter.fromJson(reader)
                    mask0 = mask0 and (0x8000.inv().toInt())
                }
                16 -> {
                    userType = intAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10000.inv().toInt())
                }
                17 -> {
                    age = intAdapter.fromJson(reader)
                    mask0 = mask0 and (0x20000.inv().toInt())
                }
                18 -> {
                    gender = intAdapter.fromJson(reader)
                    mask0 = mask0 and (0x40000.inv().toInt())
                }
                19 -> {
                    // Bit 0x200000 is parameter 21. Parameters 19 and 20, the two ParentTag
                    // values, lie between gender and this one, and their bits are never cleared.
                    selfSpecialEffects = specialEffectsAdapter.fromJson(reader)
                    mask0 = mask0 and (0x200000.inv().toInt())
                }
                20 -> {
                    followStatus = intAdapter.fromJson(reader)
                    mask0 = mask0 and (0x400000.inv().toInt())
                }
                21 -> {
                    hasFollowHistory = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and (0x800000.inv().toInt())
                }
                22 -> {
                    judgeVIP = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1000000.inv().toInt())
                }
                23 -> {
                    // rank is the last parameter, number 25, so bits 26 to 31 are never cleared.
                    rank = rankAdapter.fromJson(reader)
                    mask0 = mask0 and (0x2000000.inv().toInt())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipped keys change neither the locals nor mask0, so unknown fields never
                    // affect which constructor path is taken.
                    reader.skipValue()
                }
            }
        }
        // The object is closed before any missing-property check, so a missing userId is reported
        // only after the whole object has been consumed.
        reader.endObject()
        // Every defaulted property was present in the JSON; only the tag parameters keep defaults.
        if (mask0 == 0xfc18001e.toInt()) {
            // Here Kotlin applies the declared defaults itself for the omitted ParentTag
            // parameters.
            return UserOnline(
                    id = id,
                    userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
                    accountId = accountId ?: throw Util.missingProperty("accountId", "accountId",
                            reader),
                    nickName = nickName,
                    avatarUrl = avatarUrl,
                    loverVal = loverVal,
                    charmVal = charmVal,
                    wealthVal = wealthVal,
                    allowSpeak = allowSpeak,
                    allowMic = allowMic,
                    allowWrite = allowWrite,
                    roleCode = roleCode,
                    roleColor = roleColor,
                    seatIndex = seatIndex,
                    offStatus = offStatus,
                    userDayIncome = userDayIncome,
                    userType = userType,
                    age = age,
                    gender = gender,
                    specialEffects = selfSpecialEffects,
                    followStatus = followStatus,
                    hasFollowHistory = hasFollowHistory,
                    judgeVIP = judgeVIP,
                    rank = rank
            )
        } else {
            // The parameter types mirror the synthetic defaults constructor: the 26 declared types
            // in order, with primitive long for accountId, then an int mask and the marker type.
            // Any change to UserOnline's parameters must be matched here and in the argument list
            // below.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<UserOnline> = this.constructorRef ?:
                    UserOnline::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, Long::class.javaPrimitiveType, String::class.java,
                            String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                            Int::class.javaObjectType, Int::class.javaObjectType,
                            Int::class.javaObjectType, Int::class.javaObjectType,
                            String::class.java, String::class.java, Int::class.javaObjectType,
                            Int::class.javaObjectType, Float::class.javaObjectType,
                            Int::class.javaObjectType, Int::class.javaObjectType,
                            Int::class.javaObjectType, ParentTag::class.java, ParentTag::class.java,
                            SelfSpecialEffectsVO::class.java, Int::class.javaObjectType,
                            Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                            Long::class.javaObjectType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments follow constructor order. Each parameter whose bit is still set gets
            // its default instead of the null passed; for example, an absent "age" leaves bit 17
            // set. This covers the two ParentTag nulls through bits 19 and 20, and the final null
            // fills the marker slot.
            return localConstructor.newInstance(
                    id,
                    userId ?: throw Util.missingProperty("userId", "userId", reader),
                    accountId ?: throw Util.missingProperty("accountId", "accountId", reader),
                    nickName,
                    avatarUrl,
                    loverVal,
                    charmVal,
                    wealthVal,
                    allowSpeak,
                    allowMic,
                    allowWrite,
                    roleCode,
                    roleColor,
                    seatIndex,
                    offStatus,
                    userDayIncome,
                    userType,
                    age,
                    gender,
                    null,
                    null,
                    selfSpecialEffects,
                    followStatus,
                    hasFollowHistory,
                    judgeVIP,
                    rank,
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes all 24 known keys in the same order as options, nulls included; whether a null key
     * shows up in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: UserOnline?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.idAdapter.toJson(writer, value.id)
        writer.name("userId")
        this.userIdAdapter.toJson(writer, value.userId)
        writer.name("accountId")
        this.accountIdAdapter.toJson(writer, value.accountId)
        writer.name("nickName")
        this.idAdapter.toJson(writer, value.nickName)
        writer.name("avatarUrl")
        this.idAdapter.toJson(writer, value.avatarUrl)
        writer.name("loverVal")
        this.intAdapter.toJson(writer, value.loverVal)
        writer.name("charmVal")
        this.intAdapter.toJson(writer, value.charmVal)
        writer.name("wealthVal")
        this.intAdapter.toJson(writer, value.wealthVal)
        writer.name("allowSpeak")
        this.intAdapter.toJson(writer, value.allowSpeak)
        writer.name("allowMic")
        this.intAdapter.toJson(writer, value.allowMic)
        writer.name("allowWrite")
        this.intAdapter.toJson(writer, value.allowWrite)
        writer.name("roleCode")
        this.idAdapter.toJson(writer, value.roleCode)
        writer.name("roleColor")
        this.idAdapter.toJson(writer, value.roleColor)
        writer.name("seatIndex")
        this.intAdapter.toJson(writer, value.seatIndex)
        writer.name("offStatus")
        this.intAdapter.toJson(writer, value.offStatus)
        writer.name("userDayIncome")
        this.floatAdapter.toJson(writer, value.userDayIncome)
        writer.name("userType")
        this.intAdapter.toJson(writer, value.userType)
        writer.name("age")
        this.intAdapter.toJson(writer, value.age)
        writer.name("gender")
        this.intAdapter.toJson(writer, value.gender)
        // The property specialEffects is written under "selfSpecialEffectsVO", the same key that
        // fromJson reads, so the output can be parsed back.
        writer.name("selfSpecialEffectsVO")
        this.specialEffectsAdapter.toJson(writer, value.specialEffects)
        writer.name("followStatus")
        this.intAdapter.toJson(writer, value.followStatus)
        writer.name("hasFollowHistory")
        this.booleanAdapter.toJson(writer, value.hasFollowHistory)
        writer.name("judgeVIP")
        this.booleanAdapter.toJson(writer, value.judgeVIP)
        writer.name("rank")
        this.rankAdapter.toJson(writer, value.rank)
        writer.endObject()
    }
}
