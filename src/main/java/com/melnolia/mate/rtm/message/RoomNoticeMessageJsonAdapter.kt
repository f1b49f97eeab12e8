/*
 * Converts RoomNoticeMessage to and from a JSON object with the string fields notice and jumpLink.
 * fromJson matches each name against a prebuilt options table and fills one local per known name.
 * It skips unknown names and builds the message only once both fields are set. toJson writes both
 * fields in a fixed order. Both directions share one String adapter obtained from Moshi when the
 * adapter is constructed.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomNoticeMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomNoticeMessage>() {
    /**
     * selectName returns each name's position in this list, so notice maps to 0 and jumpLink to 1,
     * which the when branches in fromJson depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("notice", "jumpLink")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "notice")

    override fun toString(): String = "GeneratedJsonAdapter(RoomNoticeMessage)"

    override fun fromJson(reader: JsonReader): RoomNoticeMessage {
        var notice: String? = null
        var jumpLink: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key given with a JSON null fails here at once, while an absent key is caught
                // only after the loop.
                0 -> notice = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("notice", "notice", reader)
                1 -> jumpLink = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("jumpLink", "jumpLink", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"notice":"a"} with no jumpLink reaches this point with jumpLink still null
        // and throws missingProperty for jumpLink.
        return RoomNoticeMessage(
                notice = notice ?: throw Util.missingProperty("notice", "notice", reader),
                jumpLink = jumpLink ?: throw Util.missingProperty("jumpLink", "jumpLink",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RoomNoticeMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notice")
        stringAdapter.toJson(writer, value.notice)
        writer.name("jumpLink")
        stringAdapter.toJson(writer, value.jumpLink)
        writer.endObject()
    }
}
