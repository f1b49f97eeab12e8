/*
 * Converts SeatInfo to and from JSON for Moshi. fromJson gathers each known key into a nullable
 * local and skips unknown keys. Only after the object closes does it build SeatInfo. toJson always
 * writes all five keys in a fixed order. One String adapter per string field and one shared Int
 * adapter handle the values.
 */
package com.melnolia.channel.api.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class SeatInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SeatInfo>() {
    /**
     * Positions 0 to 4 here are the branch numbers in fromJson's when, so reordering these names
     * would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("channelId", "currentUserId", "seatIdentify", "seatIndex", "seatStatus")
    private val channelIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "channelId")
    private val currentUserIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "currentUserId")
    /**
     * This one Int adapter serves seatIdentify, seatIndex and seatStatus.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "seatIdentify")
    override fun fromJson(reader: JsonReader): SeatInfo {
        var channelId: String? = null
        var currentUserId: String? = null
        var seatIdentify: Int? = null
        var seatIndex: Int? = null
        var seatStatus: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit null fails here at once, for example {"channelId":null}. An absent
                // key fails only after the object ends.
                0 -> channelId = this.channelIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId", reader)
                // currentUserId is the only nullable field, so a null or absent value just leaves
                // it null.
                1 -> currentUserId = this.currentUserIdAdapter.fromJson(reader)
                2 -> seatIdentify = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seatIdentify", "seatIdentify", reader)
                3 -> seatIndex = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seatIndex", "seatIndex", reader)
                4 -> seatStatus = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seatStatus", "seatStatus", reader)
                -1 -> {
                // A result of -1 means the name is not in options. Skipping both the name and its
                // value keeps the reader aligned on the next key.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // A required key that never appeared, such as an object without "seatIndex", throws
        // missingProperty here.
        return SeatInfo(channelId ?: throw Util.missingProperty("channelId", "channelId", reader), currentUserId, seatIdentify ?: throw Util.missingProperty("seatIdentify", "seatIdentify", reader), seatIndex ?: throw Util.missingProperty("seatIndex", "seatIndex", reader), seatStatus ?: throw Util.missingProperty("seatStatus", "seatStatus", reader))
    }

    override fun toJson(writer: JsonWriter, value: SeatInfo?) {
        if (value == null) {
            // A null value is rejected instead of being written as JSON null, so nullable writes
            // need the adapter wrapped with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channelId")
        this.channelIdAdapter.toJson(writer, value.channelId)
        writer.name("currentUserId")
        this.currentUserIdAdapter.toJson(writer, value.currentUserId)
        writer.name("seatIdentify")
        this.intAdapter.toJson(writer, value.seatIdentify)
        writer.name("seatIndex")
        this.intAdapter.toJson(writer, value.seatIndex)
        writer.name("seatStatus")
        this.intAdapter.toJson(writer, value.seatStatus)
        writer.endObject()
    }

    /**
     * A capacity of 30 is the exact length of "GeneratedJsonAdapter(SeatInfo)".
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("SeatInfo").append(')')
    }
}
