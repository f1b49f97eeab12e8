/*
 * Converts LiveConnectMicMessageBody to and from a JSON object with the keys noticeType,
 * channelName and liveMicInfo, all nullable. Reading stores each known key in a local variable,
 * skips every other key, and builds the body once the object closes. Writing emits the three keys
 * in a fixed order. The two string fields share one String adapter, and liveMicInfo goes to the
 * adapter Moshi supplies for LiveMicInfo.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LiveConnectMicMessageBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveConnectMicMessageBody>() {
    /**
     * The order of the keys here sets the indexes 0 to 2 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("noticeType", "channelName", "liveMicInfo")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "noticeType")

    private val liveMicInfoAdapter: JsonAdapter<LiveMicInfo?> = moshi.adapter(LiveMicInfo::class.java, emptySet(), "liveMicInfo")

    override fun fromJson(reader: JsonReader): LiveConnectMicMessageBody {
        var noticeType: String? = null
        var channelName: String? = null
        var liveMicInfo: LiveMicInfo? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for an unlisted key without consuming it, so both the
                    // name and its whole value must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, and an absent key stays null, so {}
                // yields a body with all three fields null.
                0 -> noticeType = stringAdapter.fromJson(reader)
                1 -> channelName = stringAdapter.fromJson(reader)
                2 -> liveMicInfo = liveMicInfoAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return LiveConnectMicMessageBody(
            noticeType = noticeType,
            channelName = channelName,
            liveMicInfo = liveMicInfo
        )
    }

    override fun toJson(writer: JsonWriter, value_: LiveConnectMicMessageBody?) {
        // A null body cannot be written here; wrap the adapter with nullSafe() to emit JSON null
        // instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("noticeType")
        stringAdapter.toJson(writer, value_.noticeType)
        writer.name("channelName")
        stringAdapter.toJson(writer, value_.channelName)
        writer.name("liveMicInfo")
        liveMicInfoAdapter.toJson(writer, value_.liveMicInfo)
        writer.endObject()
    }

    /**
     * The capacity of 47 is the exact length of the built text.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("LiveConnectMicMessageBody").append(')')
    }
}
