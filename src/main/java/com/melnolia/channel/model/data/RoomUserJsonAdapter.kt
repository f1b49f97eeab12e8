/*
 * Converts RoomUser objects to and from JSON objects with Moshi, by handing each property to a
 * delegate adapter resolved once from the Moshi instance. Reading collects each known key into a
 * local, skips unknown keys, and uses an int bit mask to record which defaulted constructor
 * parameters were seen. If every such key was present, the constructor is called directly;
 * otherwise a reflectively found defaults constructor, cached across calls, receives the mask and
 * fills in the missing values. The three isAllow flags are not constructor arguments and are
 * assigned after construction in both paths. Writing emits every property under a fixed key in a
 * fixed order.
 */
package com.melnolia.channel.model.data

import com.melnolia.mate.account.ParentTag
import com.melnolia.mate.account.SelfSpecialEffectsVO
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only during construction, to resolve the delegate adapters stored in
 * the fields below.
 */
class RoomUserJsonAdapter(moshi: Moshi) : JsonAdapter<RoomUser>() {

    /**
     * The position of each name is the index that selectName returns, and the when branches in
     * fromJson match on it, so inserting or reordering names here shifts every branch after that
     * point.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "userId",
        "accountId",
        "nickName",
        "avatarUrl",
        "loverVal",
        "charmVal",
        "wealthVal",
        "allowSpeak",
        "allowMic",
        "allowWrite",
        "roleCode",
        "roleColor",
        "seatIndex",
        "offStatus",
        "userDayIncome",
        "userType",
        "age",
        "gender",
        "selfSpecialEffectsVO",
        "followStatus",
        "hasFollowHistory",
        "isAllowMic",
        "isAllowSpeak",
        "isAllowWrite",
    )

    /**
     * Shared by id, nickName, avatarUrl, roleCode and roleColor for both reading and writing.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "id"
    )

    private val userIdAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "userId"
    )

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.java, emptySet(),
        "accountId"
    )

    /**
     * Uses the boxed Integer type, so a JSON null reads as null; every Int property shares this
     * adapter.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "loverVal"
    )

    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(
        Float::class.javaObjectType, emptySet(),
        "userDayIncome"
    )

    /**
     * Bound to the JSON key selfSpecialEffectsVO, but its value goes into the constructor
     * parameter and property named specialEffects.
     */
    private val specialEffectsAdapter: JsonAdapter<SelfSpecialEffectsVO?> = moshi.adapter(
        SelfSpecialEffectsVO::class.java, emptySet(),
        "specialEffects"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(),
        "hasFollowHistory"
    )

    /**
     * Reads and writes the isAllowMic, isAllowSpeak and isAllowWrite keys; on reading, a null
     * result from it raises unexpectedNull.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.java, emptySet(),
        "isAllowMic"
    )

    /**
     * Caches the defaults constructor found in fromJson so the reflective lookup is not repeated;
     * volatile makes a stored value visible to other threads, and concurrent first calls may each
     * look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<RoomUser>? = null

    /**
     * Reads one JSON object and fails when userId or accountId is null or absent; a key that
     * appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): RoomUser {
        reader.beginObject()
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
        var selfSpecialEffectsVO: SelfSpecialEffectsVO? = null
        var followStatus: Int? = null
        var hasFollowHistory: Boolean? = null
        var isAllowMic: Boolean? = null
        var isAllowSpeak: Boolean? = null
        var isAllowWrite: Boolean? = null
        // Starts with every bit set; a defaulted parameter's bit is cleared only when its key is
        // read. For example, if loverVal is missing, bit 0x20 stays set, the mask becomes
        // 0xFE58003E instead of 0xFE58001E, and the defaults constructor is used.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not in options is consumed together with its value, so extra server
                    // fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }

                // An explicit null here fails at once with unexpectedNull, while an absent key
                // fails only later with missingProperty when the object is built.
                1 -> userId = userIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "userId", "userId",
                    reader
                )

                2 -> accountId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "accountId",
                    "accountId", reader
                )

                // nickName and avatarUrl leave the mask unchanged, so their bits 3 and 4 stay set
                // in both the expected mask and the passed mask.
                3 -> nickName = stringAdapter.fromJson(reader)
                4 -> avatarUrl = stringAdapter.fromJson(reader)
                5 -> {
                    loverVal = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    charmVal = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    wealthVal = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    allowSpeak = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }

                9 -> {
                    allowMic = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }

                10 -> {
                    allowWrite = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }

                11 -> {
                    roleCode = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }

                12 -> {
                    roleColor = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }

                13 -> {
                    seatIndex = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }

                14 -> {
                    offStatus = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }

                15 -> {
                    userDayIncome = floatAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }

                16 -> {
                    userType = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }

                17 -> {
                    age = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20000.inv()
                }

                18 -> {
                    gender = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40000.inv()
                }

                // Option index 19 clears bit 21 rather than bit 19 because the constructor has two
                // ParentTag parameters at positions 19 and 20. Later parameters shift in the same
                // way, so followStatus clears bit 23 and hasFollowHistory clears bit 24.
                19 -> {
                    selfSpecialEffectsVO = specialEffectsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200000.inv()
                }

                20 -> {
                    followStatus = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800000.inv()
                }

                21 -> {
                    hasFollowHistory = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000000.inv()
                }

                // These three values are applied after construction, not passed to the
                // constructor, so none of them has a mask bit.
                22 -> isAllowMic = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isAllowMic", "isAllowMic",
                    reader
                )

                23 -> isAllowSpeak = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isAllowSpeak", "isAllowSpeak",
                    reader
                )

                24 -> isAllowWrite = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isAllowWrite", "isAllowWrite",
                    reader
                )
            }
        }
        reader.endObject()
        // Every optional property was present: the constructor's defaults are not needed
        if (mask0 == 0xFE58001E.toInt()) {
            // Direct constructor call, so no reflection is needed; the two ParentTag parameters
            // and the Boolean parameter at position 22 are left out and take their declared
            // defaults.
            return RoomUser(
                id = id, userId = userId ?: throw Util.missingProperty(
                    "userId", "userId",
                    reader
                ), accountId = accountId ?: throw Util.missingProperty(
                    "accountId",
                    "accountId", reader
                ), nickName = nickName,
                avatarUrl = avatarUrl, loverVal = loverVal, charmVal = charmVal,
                wealthVal = wealthVal, allowSpeak = allowSpeak, allowMic = allowMic,
                allowWrite = allowWrite, roleCode = roleCode, roleColor = roleColor,
                seatIndex = seatIndex, offStatus = offStatus, userDayIncome = userDayIncome,
                userType = userType, age = age, gender = gender,
                specialEffects = selfSpecialEffectsVO, followStatus = followStatus,
                hasFollowHistory = hasFollowHistory
            ).apply {
                // A null local here means the key was absent, since an explicit null would already
                // have thrown, so the property keeps the value the constructor gave it.
                this.isAllowMic = isAllowMic ?: this.isAllowMic
                this.isAllowSpeak = isAllowSpeak ?: this.isAllowSpeak
                this.isAllowWrite = isAllowWrite ?: this.isAllowWrite
            }
        } else {
            // The parameter types must match the synthetic Kotlin constructor exactly: the 25
            // declared parameters, then an int mask and the DefaultConstructorMarker. For each set
            // mask bit, that constructor ignores the passed argument and uses the declared
            // default.
            val constructor: Constructor<RoomUser> = this.constructorRef ?: RoomUser::class
                .java.getDeclaredConstructor(
                    String::class.java, String::class.java, Long::class.javaPrimitiveType,
                    String::class.java, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                    String::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType, Float::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    ParentTag::class.java,
                    ParentTag::class.java, SelfSpecialEffectsVO::class.java, Boolean::class.javaPrimitiveType,
                    Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            // Arguments follow constructor order. Bits 19, 20 and 22 are never cleared, so the
            // null, null and false passed at those positions are always replaced by the defaults.
            // Trailing null fills the marker parameter.
            val result = constructor.newInstance(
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
                selfSpecialEffectsVO,
                false,
                followStatus,
                hasFollowHistory,
                mask0,
                null
            )
            // As in the direct path, only keys that were actually present overwrite the values the
            // constructor set.
            result.isAllowMic = isAllowMic ?: result.isAllowMic
            result.isAllowSpeak = isAllowSpeak ?: result.isAllowSpeak
            result.isAllowWrite = isAllowWrite ?: result.isAllowWrite
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value: RoomUser?) {
        // A null value is rejected outright; callers that need null support go through nullSafe().
        val nonNullValue = value ?: throw NullPointerException("value_ was null! Wrap in " + ".nullSafe() to write nullable values.")
        writer.beginObject()
        // Every property is written, including null ones, which are passed to the delegate
        // adapters as null; whether such a pair appears in the output depends on the writer's
        // serializeNulls setting.
        writer.name("id")
        stringAdapter.toJson(writer, nonNullValue.id)
        writer.name("userId")
        userIdAdapter.toJson(writer, nonNullValue.userId)
        writer.name("accountId")
        longAdapter.toJson(writer, nonNullValue.accountId)
        writer.name("nickName")
        stringAdapter.toJson(writer, nonNullValue.nickName)
        writer.name("avatarUrl")
        stringAdapter.toJson(writer, nonNullValue.avatarUrl)
        writer.name("loverVal")
        intAdapter.toJson(writer, nonNullValue.loverVal)
        writer.name("charmVal")
        intAdapter.toJson(writer, nonNullValue.charmVal)
        writer.name("wealthVal")
        intAdapter.toJson(writer, nonNullValue.wealthVal)
        writer.name("allowSpeak")
        intAdapter.toJson(writer, nonNullValue.allowSpeak)
        writer.name("allowMic")
        intAdapter.toJson(writer, nonNullValue.allowMic)
        writer.name("allowWrite")
        intAdapter.toJson(writer, nonNullValue.allowWrite)
        writer.name("roleCode")
        stringAdapter.toJson(writer, nonNullValue.roleCode)
        writer.name("roleColor")
        stringAdapter.toJson(writer, nonNullValue.roleColor)
        writer.name("seatIndex")
        intAdapter.toJson(writer, nonNullValue.seatIndex)
        writer.name("offStatus")
        intAdapter.toJson(writer, nonNullValue.offStatus)
        writer.name("userDayIncome")
        floatAdapter.toJson(writer, nonNullValue.userDayIncome)
        writer.name("userType")
        intAdapter.toJson(writer, nonNullValue.userType)
        writer.name("age")
        intAdapter.toJson(writer, nonNullValue.age)
        writer.name("gender")
        intAdapter.toJson(writer, nonNullValue.gender)
        // Written under the selfSpecialEffectsVO key that fromJson reads, so the value round-trips
        // even though the property is named specialEffects.
        writer.name("selfSpecialEffectsVO")
        specialEffectsAdapter.toJson(writer, nonNullValue.specialEffects)
        writer.name("followStatus")
        intAdapter.toJson(writer, nonNullValue.followStatus)
        writer.name("hasFollowHistory")
        nullableBooleanAdapter.toJson(writer, nonNullValue.hasFollowHistory)
        // The three flags are written under the same keys that fromJson reads at indices 22 to 24,
        // so they round-trip through this adapter.
        writer.name("isAllowMic")
        booleanAdapter.toJson(writer, nonNullValue.isAllowMic)
        writer.name("isAllowSpeak")
        booleanAdapter.toJson(writer, nonNullValue.isAllowSpeak)
        writer.name("isAllowWrite")
        booleanAdapter.toJson(writer, nonNullValue.isAllowWrite)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 30 is exactly the length of the result, GeneratedJsonAdapter(RoomUser),
        // so the builder does not grow.
        val sb = StringBuilder(30)
        sb.append("GeneratedJsonAdapter(").append("RoomUser").append(')')
        return sb.toString()
    }
}
