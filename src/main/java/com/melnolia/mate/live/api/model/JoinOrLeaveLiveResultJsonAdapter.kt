/*
 * Converts JoinOrLeaveLiveResult to and from JSON with Moshi. fromJson reads each key into a local
 * through a per-type delegate adapter and keeps a bit mask of which defaulted properties appeared.
 * It then builds the object through the primary constructor, or else through Kotlin's synthetic
 * defaults constructor, which it finds once by reflection and caches. toJson writes all fourteen
 * properties back under the same keys, in declaration order.
 */
package com.melnolia.mate.live.api.model

import com.melnolia.mate.account.SelfSpecialEffectsVO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JoinOrLeaveLiveResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JoinOrLeaveLiveResult>() {
    /**
     * The key order here fixes the index that selectName returns, and each index matches the
     * property's position in the constructor. Reordering these keys without changing the when
     * branches puts values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("freeTime", "rtcToken", "accountId",
            "judgeVIP", "canPublicScreen", "roomTitle", "roomType", "selfSpecialEffectsVO", "pkInfo",
            "pkResultInfo", "clientType", "canLiveMic", "liveMicInfo", "adminInfo")

    /**
     * Uses the boxed Long type, so the built-in adapter returns null for a JSON null instead of
     * failing.
     */
    private val freeTimeAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "freeTime")

    /**
     * This one adapter serves rtcToken, accountId and roomTitle. In the same way, intAdapter
     * serves canPublicScreen, roomType and clientType, and booleanAdapter serves judgeVIP and
     * canLiveMic.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "rtcToken")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "judgeVIP")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "canPublicScreen")

    private val selfSpecialEffectsVOAdapter: JsonAdapter<SelfSpecialEffectsVO?> =
            moshi.adapter(SelfSpecialEffectsVO::class.java, emptySet(), "selfSpecialEffectsVO")

    private val pkInfoAdapter: JsonAdapter<LiveInvitePkResult?> =
            moshi.adapter(LiveInvitePkResult::class.java, emptySet(), "pkInfo")

    private val pkResultInfoAdapter: JsonAdapter<PkResult?> =
            moshi.adapter(PkResult::class.java, emptySet(), "pkResultInfo")

    private val liveMicInfoAdapter: JsonAdapter<InitLiveMicInfo?> =
            moshi.adapter(InitLiveMicInfo::class.java, emptySet(), "liveMicInfo")

    private val adminInfoAdapter: JsonAdapter<AdminInfo?> = moshi.adapter(AdminInfo::class.java,
            emptySet(), "adminInfo")

    /**
     * Caches the defaults constructor. Concurrent first calls may each look it up, and the last
     * write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<JoinOrLeaveLiveResult>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"JoinOrLeaveLiveResult"})"

    override fun fromJson(reader: JsonReader): JoinOrLeaveLiveResult {
        // All bits start set, and bit n set means parameter n takes its Kotlin default. Only bits
        // 7 to 10 are ever cleared, one for each of the four properties declared with defaults.
        var mask0 = -1
        var freeTime: Long? = null
        var rtcToken: String? = null
        var accountId: String? = null
        var judgeVIP: Boolean? = null
        var canPublicScreen: Int? = null
        var roomTitle: String? = null
        var roomType: Int? = null
        var selfSpecialEffectsVO: SelfSpecialEffectsVO? = null
        var pkInfo: LiveInvitePkResult? = null
        var pkResultInfo: PkResult? = null
        var clientType: Int? = null
        var canLiveMic: Boolean? = null
        var liveMicInfo: InitLiveMicInfo? = null
        var adminInfo: AdminInfo? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key not in options returns -1 and is skipped together with its value. A repeated
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> freeTime = freeTimeAdapter.fromJson(reader)
                1 -> rtcToken = stringAdapter.fromJson(reader)
                2 -> accountId = stringAdapter.fromJson(reader)
                3 -> judgeVIP = booleanAdapter.fromJson(reader)
                4 -> canPublicScreen = intAdapter.fromJson(reader)
                5 -> roomTitle = stringAdapter.fromJson(reader)
                6 -> roomType = intAdapter.fromJson(reader)
                7 -> {
                    selfSpecialEffectsVO = selfSpecialEffectsVOAdapter.fromJson(reader)
                    // Clears bit 7 (0x80), so selfSpecialEffectsVO keeps the parsed value, even a
                    // JSON null, instead of its default.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    pkInfo = pkInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    pkResultInfo = pkResultInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    clientType = intAdapter.fromJson(reader)
                    // Clears bit 10 (0x400). An explicit "clientType": null therefore gives null,
                    // while a missing key gives the default 0.
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                // Properties without defaults need no mask bit; a missing key leaves the local
                // null, and that null is passed on.
                11 -> canLiveMic = booleanAdapter.fromJson(reader)
                12 -> liveMicInfo = liveMicInfoAdapter.fromJson(reader)
                13 -> adminInfo = adminInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff87f is -1 with bits 7 to 10 (0x780) cleared. It means all four defaulted keys
        // appeared, so the primary constructor can be called directly.
        return if (mask0 == 0xfffff87f.toInt()) {
            JoinOrLeaveLiveResult(
                freeTime = freeTime,
                rtcToken = rtcToken,
                accountId = accountId,
                judgeVIP = judgeVIP,
                canPublicScreen = canPublicScreen,
                roomTitle = roomTitle,
                roomType = roomType,
                selfSpecialEffectsVO = selfSpecialEffectsVO,
                pkInfo = pkInfo,
                pkResultInfo = pkResultInfo,
                clientType = clientType,
                canLiveMic = canLiveMic,
                liveMicInfo = liveMicInfo,
                adminInfo = adminInfo
            )
        } else {
            // The synthetic constructor takes the fourteen properties, then an int mask, then a
            // marker argument. For example, if only pkInfo appeared, mask0 is 0xfffffeff. Bits 7,
            // 9 and 10 stay set, so selfSpecialEffectsVO, pkResultInfo and clientType get their
            // defaults of null, null and 0.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
            JoinOrLeaveLiveResult::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                String::class.java, String::class.java, Boolean::class.javaObjectType,
                Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                SelfSpecialEffectsVO::class.java, LiveInvitePkResult::class.java,
                PkResult::class.java, Int::class.javaObjectType, Boolean::class.javaObjectType,
                InitLiveMicInfo::class.java, AdminInfo::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }

            // mask0 fills the int slot and null fills the marker slot.
            localConstructor.newInstance(
                freeTime,
                rtcToken,
                accountId,
                judgeVIP,
                canPublicScreen,
                roomTitle,
                roomType,
                selfSpecialEffectsVO,
                pkInfo,
                pkResultInfo,
                clientType,
                canLiveMic,
                liveMicInfo,
                adminInfo,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws here; wrapping the adapter with nullSafe deals with null before this
     * method is reached.
     */
    override fun toJson(writer: JsonWriter, value: JoinOrLeaveLiveResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; the writer's serializeNulls setting
        // decides whether those null entries reach the output.
        writer.beginObject()
        writer.name("freeTime")
        freeTimeAdapter.toJson(writer, value.freeTime)
        writer.name("rtcToken")
        stringAdapter.toJson(writer, value.rtcToken)
        writer.name("accountId")
        stringAdapter.toJson(writer, value.accountId)
        writer.name("judgeVIP")
        booleanAdapter.toJson(writer, value.judgeVIP)
        writer.name("canPublicScreen")
        intAdapter.toJson(writer, value.canPublicScreen)
        writer.name("roomTitle")
        stringAdapter.toJson(writer, value.roomTitle)
        writer.name("roomType")
        intAdapter.toJson(writer, value.roomType)
        writer.name("selfSpecialEffectsVO")
        selfSpecialEffectsVOAdapter.toJson(writer, value.selfSpecialEffectsVO)
        writer.name("pkInfo")
        pkInfoAdapter.toJson(writer, value.pkInfo)
        writer.name("pkResultInfo")
        pkResultInfoAdapter.toJson(writer, value.pkResultInfo)
        writer.name("clientType")
        intAdapter.toJson(writer, value.clientType)
        writer.name("canLiveMic")
        booleanAdapter.toJson(writer, value.canLiveMic)
        writer.name("liveMicInfo")
        liveMicInfoAdapter.toJson(writer, value.liveMicInfo)
        writer.name("adminInfo")
        adminInfoAdapter.toJson(writer, value.adminInfo)
        writer.endObject()
    }
}
