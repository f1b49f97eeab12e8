/*
 * Reads and writes CheckInResult as a two-key JSON object in which both keys are optional and
 * nullable. fromJson collects values into locals and builds the result after endObject, while
 * toJson writes both keys in the order of the options table.
 */
package com.melnolia.channel.api.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * 签到响应数据适配器
 */
class CheckInResultJsonAdapter(moshi: Moshi) : JsonAdapter<CheckInResult>() {
    private val options = JsonReader.Options.of("channelId", "channelName")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "channelId")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(")
        append("CheckInResult")
        append(')')
    }

    override fun fromJson(reader: JsonReader): CheckInResult {
        var channelId: String? = null
        var channelName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Indices 0 and 1 follow the options table order. A missing key and an explicit null
            // both end as null, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> channelId = nullableStringAdapter.fromJson(reader)
                1 -> channelName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown names are consumed along with their value so the loop can move on to
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return CheckInResult(
            channelId = channelId,
            channelName = channelName
        )
    }

    override fun toJson(writer: JsonWriter, value_: CheckInResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            beginObject()
            writer.name("channelId")
            nullableStringAdapter.toJson(writer, value_.channelId)
            writer.name("channelName")
            nullableStringAdapter.toJson(writer, value_.channelName)
            endObject()
        }
    }
}
