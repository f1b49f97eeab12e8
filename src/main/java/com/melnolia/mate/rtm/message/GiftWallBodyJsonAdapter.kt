/*
 * Converts GiftWallBody to and from a JSON object with the keys channelName, noticeType and
 * giftWallInfo. Every field is nullable, so a missing key or a JSON null leaves that field null
 * and no key is required. The nested object is handed to the GiftWallInfo adapter obtained from
 * the same Moshi instance.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GiftWallBodyJsonAdapter(moshi: Moshi) : JsonAdapter<GiftWallBody>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("channelName", "noticeType", "giftWallInfo")
    /**
     * One string adapter serves both channelName and noticeType.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "channelName")
    private val giftWallInfoAdapter: JsonAdapter<GiftWallInfo> = moshi.adapter(GiftWallInfo::class.java,
        emptySet(), "giftWallInfo")

    override fun toString(): String = "GeneratedJsonAdapter(GiftWallBody)"

    override fun fromJson(reader: JsonReader): GiftWallBody {
        var channelName: String? = null
        var noticeType: String? = null
        var giftWallInfo: GiftWallInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices follow the key order in options, and a repeated key overwrites the earlier
            // value. A result of -1 marks an unlisted key, whose name and then value are both
            // skipped so the loop stays aligned.
            when (reader.selectName(options)) {
                0 -> channelName = stringAdapter.fromJson(reader)
                1 -> noticeType = stringAdapter.fromJson(reader)
                2 -> giftWallInfo = giftWallInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GiftWallBody(
            channelName = channelName,
            noticeType = noticeType,
            giftWallInfo = giftWallInfo
        )
    }

    override fun toJson(writer: JsonWriter, value: GiftWallBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All three keys are always written, in the same order that fromJson lists them.
        writer.beginObject()
        writer.name("channelName")
        stringAdapter.toJson(writer, value.channelName)
        writer.name("noticeType")
        stringAdapter.toJson(writer, value.noticeType)
        writer.name("giftWallInfo")
        giftWallInfoAdapter.toJson(writer, value.giftWallInfo)
        writer.endObject()
    }
}
