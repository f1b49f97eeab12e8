/*
 * Converts ChatMessageWordsDetail to and from JSON through Moshi, keyed by the literal names
 * massage and messageType. fromJson collects both values in nullable locals and builds the object
 * at the end. toJson always writes both keys in the same order.
 */
package com.melnolia.mate.chat.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChatMessageWordsDetailJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageWordsDetail>() {
    /**
     * The index of each name is the case matched in fromJson: 0 is massage and 1 is messageType.
     */
    @JvmField
    val options: JsonReader.Options =
        JsonReader.Options.of("massage", "messageType")
    @JvmField
    val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "massage")
    @JvmField
    val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "messageType")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ChatMessageWordsDetail)"
    }

    override fun fromJson(reader: JsonReader): ChatMessageWordsDetail {
        var massage: String? = null
        var messageType: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> massage = stringAdapter.fromJson(reader)
                1 -> messageType = integerAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A missing key gives null for that field, because neither property has a required value.
        return ChatMessageWordsDetail(massage, messageType)
    }

    /**
     * A null argument throws instead of writing JSON null; writing null needs a nullSafe()
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, value: ChatMessageWordsDetail?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("massage")
        stringAdapter.toJson(writer, value.massage)
        writer.name("messageType")
        integerAdapter.toJson(writer, value.messageType)
        writer.endObject()
    }
}
