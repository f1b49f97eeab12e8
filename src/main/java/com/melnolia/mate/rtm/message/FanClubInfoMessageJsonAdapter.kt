/*
 * Converts FanClubInfoMessage to and from JSON objects with Moshi. The nested fanClubInfo object
 * is handed to whatever FanClubInfo adapter the Moshi instance supplies, and both strings share
 * one String adapter. Missing or unknown keys do not stop parsing: absent fields stay null and
 * extra keys are skipped. toJson writes all three keys, with null where a field is null.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FanClubInfoMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FanClubInfoMessage>() {
    private val options =
        JsonReader.Options.of(
            "fanClubInfo",
            "noticeType",
            "channelName",
        )

    private val nullableFanClubInfoAdapter = moshi.adapter<FanClubInfo?>(FanClubInfo::class.java, emptySet(), "fanClubInfo")

    /**
     * One adapter serves both noticeType and channelName, since both are nullable strings.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "noticeType")

    override fun fromJson(reader: JsonReader): FanClubInfoMessage {
        var fanClubInfo: FanClubInfo? = null
        var noticeType: String? = null
        var channelName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A nested object under this key is parsed by the FanClubInfo adapter, which
                    // likewise leaves its missing keys null.
                    fanClubInfo = nullableFanClubInfoAdapter.fromJson(reader)
                }

                1 -> {
                    noticeType = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    channelName = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return FanClubInfoMessage(
            fanClubInfo = fanClubInfo,
            noticeType = noticeType,
            channelName = channelName,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: FanClubInfoMessage?,
    ) {
        // Throws on a null message; wrapping with nullSafe() writes JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fanClubInfo")
        nullableFanClubInfoAdapter.toJson(writer, value_.fanClubInfo)
        writer.name("noticeType")
        nullableStringAdapter.toJson(writer, value_.noticeType)
        writer.name("channelName")
        nullableStringAdapter.toJson(writer, value_.channelName)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("FanClubInfoMessage").append(')')
        }
}
