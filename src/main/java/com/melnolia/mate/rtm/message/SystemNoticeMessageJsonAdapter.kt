/*
 * Converts SystemNoticeMessage to and from a JSON object with one required string field, notice.
 * fromJson scans every name in the object, keeps the notice value and skips any other name with
 * its value. Only after the closing brace does it require that notice was seen. toJson writes just
 * that one field through the shared String adapter.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SystemNoticeMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SystemNoticeMessage>() {
    /**
     * Position 0 in this table is the notice branch in fromJson below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("notice")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "notice")

    override fun toString(): String = "GeneratedJsonAdapter(SystemNoticeMessage)"

    override fun fromJson(reader: JsonReader): SystemNoticeMessage {
        var notice: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit "notice": null throws here, before the rest of the object is read.
                0 -> notice = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("notice", "notice", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {} or {"other":1} leaves notice null and throws missingProperty, so an
        // empty object never yields a message.
        return SystemNoticeMessage(
                notice = notice ?: throw Util.missingProperty("notice", "notice", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SystemNoticeMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notice")
        stringAdapter.toJson(writer, value.notice)
        writer.endObject()
    }
}
