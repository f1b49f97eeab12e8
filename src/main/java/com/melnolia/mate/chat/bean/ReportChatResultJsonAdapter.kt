/*
 * Converts ReportChatResult to and from a JSON object whose "logId" key holds the msgId property
 * and whose "message" key holds message. Reading matches each key against the options table and
 * hands its value to the Long or String adapter from the given Moshi. The result is built only
 * after the object closes. Writing always emits both keys in that order.
 */
package com.melnolia.mate.chat.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ReportChatResult JSON Adapter
 */
class ReportChatResultJsonAdapter(moshi: Moshi) : JsonAdapter<ReportChatResult>() {

    /**
     * The when in fromJson relies on this order: selectName gives 0 for "logId" and 1 for
     * "message".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("logId", "message")
    private val msgIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "msgId")
    private val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

    override fun toString(): String = "GeneratedJsonAdapter(${"ReportChatResult"})"

    override fun fromJson(reader: JsonReader): ReportChatResult {
        var msgId: Long? = null
        var message: String? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    msgId = msgIdAdapter.fromJson(reader)
                    // An explicit null for logId fails here, while an absent key fails only after
                    // the loop.
                    if (msgId == null) throw Util.unexpectedNull("msgId", "logId", reader)
                }
                1 -> message = messageAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys, as in {"logId":5,"extra":1}, have both name and value consumed
                    // so the loop can go on.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ReportChatResult(
            msgId ?: throw Util.missingProperty("msgId", "logId", reader),
            message
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReportChatResult?) {
        val value = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        
        writer.name("logId")
        msgIdAdapter.toJson(writer, value.msgId)
        writer.name("message")
        messageAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
