/*
 * Converts ChatRoomInfo to and from JSON with Moshi for six named fields. fromJson reads each
 * field into a local and records in a bit mask whether agoraVideoInfo was present. It then uses
 * either the plain constructor or a cached reflective defaults constructor. toJson writes the six
 * names back in fixed order.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatRoomInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ChatRoomInfo>() {

    /**
     * Branch numbers in fromJson match positions in this list, so both must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "roomNumber",
        "roomName",
        "rtcToken",
        "cycle",
        "time",
        "agoraVideoInfo"
    )
    private val nullableIntAdapter = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(), "roomNumber"
    )
    /**
     * Shared by roomName and rtcToken.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(), "roomName"
    )
    private val nullableAgoraVideoConfigAdapter = moshi.adapter<AgoraVideoConfig?>(
        AgoraVideoConfig::class.java,
        emptySet(), "agoraVideoInfo"
    )

    /**
     * Cached after the first lookup; Volatile lets other threads see the stored reference, and a
     * concurrent first lookup only repeats the work.
     */
    @Volatile
    private var constructorRef: Constructor<ChatRoomInfo>? = null

    override fun fromJson(reader: JsonReader): ChatRoomInfo {
        reader.beginObject()
        var roomNumber: Int? = null
        var roomName: String? = null
        var rtcToken: String? = null
        var cycle: Int? = null
        var time: Int? = null
        var agoraVideoInfo: AgoraVideoConfig? = null
        // Bit 5 stands for agoraVideoInfo, the only parameter of the six with a default; every set
        // bit asks the synthetic constructor to use the default at that position.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    roomNumber = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    roomName = nullableStringAdapter.fromJson(reader)
                }
                2 -> { rtcToken = nullableStringAdapter.fromJson(reader) }
                3 -> {
                    cycle = nullableIntAdapter.fromJson(reader)
                }
                4 -> {
                    time = nullableIntAdapter.fromJson(reader)
                }
                5 -> {
                    agoraVideoInfo = nullableAgoraVideoConfigAdapter.fromJson(reader)
                    // Cleared whenever the key appears, including with a JSON null value.
                    mask0 = mask0 and 0x00000020.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFDF is -1 with bit 5 cleared. Example: JSON without agoraVideoInfo keeps mask0 at
        // -1, so the reflective path runs and the default null is applied, giving the same object
        // the direct path would build with null.
        return if (mask0 == 0xFFFFFFDF.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ChatRoomInfo(
                roomNumber = roomNumber,
                roomName = roomName,
                rtcToken = rtcToken,
                cycle = cycle,
                time = time,
                agoraVideoInfo = agoraVideoInfo,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val localConstructor: Constructor<ChatRoomInfo> = this.constructorRef ?:
                ChatRoomInfo::class.java
                    .getDeclaredConstructor(Int::class.javaObjectType, String::class.java, String::class.java,
                        Int::class.javaObjectType,Int::class.javaObjectType,AgoraVideoConfig::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // Passes the six values, then the mask, then null for the marker parameter that
            // selects the synthetic constructor.
            localConstructor.newInstance(
                roomNumber,
                roomName,
                rtcToken,
                cycle,
                time,
                agoraVideoInfo,
                mask0,
                null
            )
        }
    }

    /**
     * A null root value is rejected here; wrapping with nullSafe writes JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value_: ChatRoomInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six names are written, and null values go through the nullable adapters, so their
        // output follows the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("roomNumber")
        nullableIntAdapter.toJson(writer, value_.roomNumber)
        writer.name("roomName")
        nullableStringAdapter.toJson(writer, value_.roomName)
        writer.name("rtcToken")
        nullableStringAdapter.toJson(writer, value_.rtcToken)
        writer.name("cycle")
        nullableIntAdapter.toJson(writer, value_.cycle)
        writer.name("time")
        nullableIntAdapter.toJson(writer, value_.time)
        writer.name("agoraVideoInfo")
        nullableAgoraVideoConfigAdapter.toJson(writer, value_.agoraVideoInfo)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ChatRoomInfo").append(')')
    }
}
