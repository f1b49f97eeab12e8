/*
 * Converts FeedListResult.LiveInfo to and from a JSON object whose ten keys are all optional.
 * fromJson reads each known key through one of five adapters built from the Moshi instance and
 * records which keys appeared in a bitmask. If all ten appeared, it calls the primary constructor
 * directly. Otherwise it calls a reflectively found default-arguments constructor, which fills the
 * missing properties with their declared defaults. That constructor is cached in a volatile field
 * shared by all calls, and toJson writes all ten keys in options order.
 */
package com.melnolia.mate.home.bean

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FeedListResult_LiveInfoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<FeedListResult.LiveInfo>() {
    /**
     * A key's position in this list is also its bit index in mask0: clientType is bit 0 and
     * lineStatus is bit 9.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("clientType", "coverImg",
            "liveBackgrounds", "playUrl", "roomName", "roomNumber", "roomPk", "roomTitle", "roomType",
            "lineStatus")

    /**
     * This one Int adapter also reads and writes roomNumber, roomType and lineStatus.
     */
    private val clientTypeAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "clientType")

    private val coverImgAdapter: JsonAdapter<FeedListResult.UgcMediaInfo> =
            moshi.adapter(FeedListResult.UgcMediaInfo::class.java, emptySet(), "coverImg")

    private val liveBackgroundsAdapter: JsonAdapter<List<FeedListResult.UgcMediaInfo?>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, FeedListResult.UgcMediaInfo::class.java),
            emptySet(), "liveBackgrounds")

    /**
     * One String adapter serves playUrl, roomName and roomTitle. It is only named after the first
     * of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "playUrl")

    private val roomPkAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "roomPk")

    /**
     * Filled on the first fromJson call that lacks a key. Concurrent first calls may each look the
     * constructor up, and each stores an equivalent one.
     */
    @Volatile
    private var constructorRef: Constructor<FeedListResult.LiveInfo>? = null

    override fun fromJson(reader: JsonReader): FeedListResult.LiveInfo {
        var clientType: Int? = null
        var coverImg: FeedListResult.UgcMediaInfo? = null
        var liveBackgrounds: List<FeedListResult.UgcMediaInfo?>? = null
        var playUrl: String? = null
        var roomName: String? = null
        var roomNumber: Int? = null
        var roomPk: Boolean? = null
        var roomTitle: String? = null
        var roomType: Int? = null
        var lineStatus: Int? = null
        // Every bit starts set, and reading a key clears its bit. So any bit still set among the
        // low ten marks a property absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is accepted here and still clears the bit, so the property
                    // becomes null rather than its default.
                    clientType = clientTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    coverImg = coverImgAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    liveBackgrounds = liveBackgroundsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    playUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    roomName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    roomNumber = clientTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    roomPk = roomPkAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    roomTitle = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    roomType = clientTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    lineStatus = clientTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()
        // Bits 10 and up are never cleared, so the value is exactly 0xfffffc00 when all ten keys
        // are present. Example: if only clientType and playUrl are present, bits 0 and 3 are
        // cleared from -1, giving 0xfffffff6, which takes the else branch.
        return if (mask0 == 0xfffffc00.toInt()) {
            FeedListResult.LiveInfo(
                    clientType = clientType,
                    coverImg = coverImg,
                    liveBackgrounds = liveBackgrounds,
                    playUrl = playUrl,
                    roomName = roomName,
                    roomNumber = roomNumber,
                    roomPk = roomPk,
                    roomTitle = roomTitle,
                    roomType = roomType,
                    lineStatus = lineStatus
            )
        } else {
            // Some properties were absent: use the synthetic constructor that fills in defaults per mask bit
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<FeedListResult.LiveInfo> =
                    this.constructorRef ?: FeedListResult.LiveInfo::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, FeedListResult.UgcMediaInfo::class.java,
                    List::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The parameter types looked up above must match LiveInfo's constructor, followed by
            // the int mask and the marker, or the lookup fails. The arguments follow the same
            // order. mask0 tells the constructor which properties to default, and null fills the
            // marker slot.
            localConstructor.newInstance(
                    clientType,
                    coverImg,
                    liveBackgrounds,
                    playUrl,
                    roomName,
                    roomNumber,
                    roomPk,
                    roomTitle,
                    roomType,
                    lineStatus,
                    mask0,
                    null
            )
        }
    }

    /**
     * Null properties go through the nullable adapters as JSON null. Whether the key then appears
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: FeedListResult.LiveInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("clientType")
        clientTypeAdapter.toJson(writer, value_.clientType)
        writer.name("coverImg")
        coverImgAdapter.toJson(writer, value_.coverImg)
        writer.name("liveBackgrounds")
        liveBackgroundsAdapter.toJson(writer, value_.liveBackgrounds)
        writer.name("playUrl")
        stringAdapter.toJson(writer, value_.playUrl)
        writer.name("roomName")
        stringAdapter.toJson(writer, value_.roomName)
        writer.name("roomNumber")
        clientTypeAdapter.toJson(writer, value_.roomNumber)
        writer.name("roomPk")
        roomPkAdapter.toJson(writer, value_.roomPk)
        writer.name("roomTitle")
        stringAdapter.toJson(writer, value_.roomTitle)
        writer.name("roomType")
        clientTypeAdapter.toJson(writer, value_.roomType)
        writer.name("lineStatus")
        clientTypeAdapter.toJson(writer, value_.lineStatus)
        writer.endObject()
    }

    /**
     * 45 is the length of GeneratedJsonAdapter(FeedListResult.LiveInfo): 21 + 23 + 1 characters.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("FeedListResult.LiveInfo").append(')')
    }
}
