/*
 * Converts LiveBannerMessage to and from a JSON object whose only handled key is message, passing
 * the nested BannerInfo to Moshi's adapter for that type. The message value is required: fromJson
 * throws if it is null or missing, and toJson writes it back under the same name.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveBannerMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveBannerMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message")

    private val bannerInfoAdapter: JsonAdapter<BannerInfo> =
        moshi.adapter(BannerInfo::class.java, emptySet(), "message")

    override fun fromJson(reader: JsonReader): LiveBannerMessage {
        var message: BannerInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once through unexpectedNull, which names the
                // field and the reader's path.
                0 -> message = bannerInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "message",
                    "message", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LiveBannerMessage(
            message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LiveBannerMessage?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        bannerInfoAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("LiveBannerMessage").append(')')
    }
}
