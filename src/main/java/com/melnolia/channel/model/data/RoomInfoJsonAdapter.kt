/*
 * Converts RoomInfo to and from JSON objects with Moshi, mapping the fourteen keys in options onto
 * constructor arguments and writing the same keys back out. fromJson reads keys in any order into
 * local variables and skips unknown ones. It records in an int bit mask which defaulted parameters
 * were seen, and channelId and currentOpenCount must be present and non-null. When every defaulted
 * field was read it calls the ordinary constructor. Otherwise it reflects the synthetic defaults
 * constructor once, caches it in constructorRef, and passes the mask so that missing fields take
 * their declared defaults.
 */
package com.melnolia.channel.model.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomInfoJsonAdapter(moshi: Moshi) : JsonAdapter<RoomInfo>() {
    /**
     * Key order here fixes the index selectName returns, so the when branches in fromJson must
     * stay in step with it: index 0 is channelId and 13 is roomNumber. Four keys differ from their
     * property names: avatarImg, backgroundImg, ownerId and channelNotice.
     */
    private val options = JsonReader.Options.of(
        "channelId",
        "currentOpenCount",
        "showRoomId",
        "channelName",
        "avatarImg",
        "backgroundImg",
        "bannerImg",
        "category",
        "channelUserRole",
        "operateStatus",
        "ownerId",
        "ownerAccountId",
        "channelNotice",
        "roomNumber"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "channelId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "currentOpenCount")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "showRoomId")
    private val categoryAdapter: JsonAdapter<RoomCategory> = moshi.adapter(RoomCategory::class.java, emptySet(), "category")
    /**
     * Boxed types let JSON null be stored, and this one nullable Int adapter serves both
     * operateStatus and roomNumber.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "operateStatus")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "ownerAccountId")
    private val roomNoticeAdapter: JsonAdapter<RoomNotice?> = moshi.adapter(RoomNotice::class.java, emptySet(), "roomNotice")

    /**
     * Holds the synthetic constructor once reflection has found it, so later reads reuse it. It is
     * volatile so other threads see the cached reference, though two first calls may each look it
     * up.
     */
    @Volatile
    private var constructorRef: Constructor<RoomInfo>? = null

    override fun fromJson(reader: JsonReader): RoomInfo {
        // Starts with every bit set, and each defaulted property that is read clears its bit; a
        // bit still set later tells the synthetic constructor to use that parameter's default.
        // Bits 0x1, 0x2 and 0x4 belong to channelId, currentOpenCount and showRoomId and are never
        // cleared here.
        var mask = -1
        reader.beginObject()
        // Each local starts null, so a key that never appears keeps null and, for defaulted
        // fields, leaves its mask bit set.
        var channelId: String? = null
        var currentOpenCount: Int? = null
        var showRoomId: String? = null
        var channelName: String? = null
        var channelAvatarUrl: String? = null
        var backgroundUrl: String? = null
        var bannerImg: String? = null
        var category: RoomCategory? = null
        var channelUserRole: String? = null
        var operateStatus: Int? = null
        var ownerUserId: String? = null
        var ownerAccountId: Long? = null
        var roomNotice: RoomNotice? = null
        var roomNumber: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume a name it fails to match, so the name is skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }

                // For channelId and currentOpenCount a JSON null throws at once, while an absent
                // key is caught after the loop as a missing property.
                0 -> {
                    channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId", reader)
                }

                1 -> {
                    currentOpenCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("currentOpenCount", "currentOpenCount", reader)
                }

                2 -> {
                    // showRoomId clears no bit, so an explicit null and an absent key both end as
                    // null.
                    showRoomId = nullableStringAdapter.fromJson(reader)
                }

                3 -> {
                    channelName = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit JSON
                    // null overrides the constructor default.
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    channelAvatarUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    backgroundUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    bannerImg = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    // An absent category leaves bit 0x80 set, so the default applies instead of
                    // the null local.
                    category = categoryAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    channelUserRole = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }

                9 -> {
                    operateStatus = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }

                10 -> {
                    ownerUserId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }

                11 -> {
                    ownerAccountId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }

                12 -> {
                    // The JSON key channelNotice fills roomNotice.
                    roomNotice = roomNoticeAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }

                13 -> {
                    roomNumber = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }
            }
        }
        reader.endObject()
        // 带默认值的字段全部读到时直接调用主构造函数，否则通过合成构造函数按 mask 补默认值
        if (mask == 0xFFFFC007.toInt()) {
            // Reached only when mask equals 0xFFFFC007, that is, with bits 3 to 13 all cleared, so
            // no default is needed; a missing channelId or currentOpenCount still throws.
            return RoomInfo(
                channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
                currentOpenCount ?: throw Util.missingProperty("currentOpenCount", "currentOpenCount", reader),
                showRoomId,
                channelName,
                channelAvatarUrl,
                backgroundUrl,
                bannerImg,
                category,
                channelUserRole,
                operateStatus,
                ownerUserId,
                ownerAccountId,
                roomNotice,
                roomNumber
            )
        }

        // The parameter list mirrors the fourteen constructor parameters, followed by an int mask
        // and the marker type that singles out the synthetic defaults constructor. Boxed Integer
        // and Long match the nullable Kotlin parameters, and primitive int matches
        // currentOpenCount.
        val localConstructor: Constructor<RoomInfo> = constructorRef ?: RoomInfo::class.java.getDeclaredConstructor(
            String::class.java,
            Int::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            RoomCategory::class.java,
            String::class.java,
            java.lang.Integer::class.java,
            String::class.java,
            java.lang.Long::class.java,
            RoomNotice::class.java,
            java.lang.Integer::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Example: JSON lacking only roomNumber ends with mask 0xFFFFE007. Bit 0x2000 is still
        // set, so the constructor ignores the null in the roomNumber slot and uses its default.
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
            currentOpenCount ?: throw Util.missingProperty("currentOpenCount", "currentOpenCount", reader),
            showRoomId,
            channelName,
            channelAvatarUrl,
            backgroundUrl,
            bannerImg,
            category,
            channelUserRole,
            operateStatus,
            ownerUserId,
            ownerAccountId,
            roomNotice,
            roomNumber,
            mask,
            null
        )
    }

    /**
     * Writes keys in the same order and under the same JSON names as options, so fromJson can read
     * the output back. Nullable properties are handed to their adapters as null, leaving their
     * output to the writer's null handling.
     */
    override fun toJson(writer: JsonWriter, value: RoomInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channelId")
        stringAdapter.toJson(writer, value.channelId)
        writer.name("currentOpenCount")
        intAdapter.toJson(writer, value.currentOpenCount)
        writer.name("showRoomId")
        nullableStringAdapter.toJson(writer, value.showRoomId)
        writer.name("channelName")
        nullableStringAdapter.toJson(writer, value.channelName)
        writer.name("avatarImg")
        nullableStringAdapter.toJson(writer, value.channelAvatarUrl)
        writer.name("backgroundImg")
        nullableStringAdapter.toJson(writer, value.backgroundUrl)
        writer.name("bannerImg")
        nullableStringAdapter.toJson(writer, value.bannerImg)
        writer.name("category")
        categoryAdapter.toJson(writer, value.category)
        writer.name("channelUserRole")
        nullableStringAdapter.toJson(writer, value.channelUserRole)
        writer.name("operateStatus")
        nullableIntAdapter.toJson(writer, value.operateStatus)
        writer.name("ownerId")
        nullableStringAdapter.toJson(writer, value.ownerUserId)
        writer.name("ownerAccountId")
        nullableLongAdapter.toJson(writer, value.ownerAccountId)
        writer.name("channelNotice")
        roomNoticeAdapter.toJson(writer, value.roomNotice)
        // roomNumber shares nullableIntAdapter with operateStatus.
        writer.name("roomNumber")
        nullableIntAdapter.toJson(writer, value.roomNumber)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("RoomInfo").append(')')
    }
}
