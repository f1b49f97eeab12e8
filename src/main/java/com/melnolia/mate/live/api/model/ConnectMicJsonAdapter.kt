/*
 * Converts ConnectMic to and from a JSON object with four string fields: userNumber, nickName,
 * avatarUrl and status. Reading matches each name against a prebuilt options table and hands the
 * value to one shared string adapter, skipping names it does not know. Writing emits the same four
 * names in fixed order through that adapter.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ConnectMicJsonAdapter(moshi: Moshi) : JsonAdapter<ConnectMic>() {
    
    /**
     * The indices here are the selectName results used in fromJson, so reordering or inserting a
     * name must be mirrored in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userNumber", "nickName", "avatarUrl", "status")
    
    private val stringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "userNumber")
    
    override fun fromJson(reader: JsonReader): ConnectMic {
        // Fields start as null, so a key absent from the input yields null in the result, and a
        // repeated key keeps its last value.
        var userNumber: String? = null
        var nickName: String? = null
        var avatarUrl: String? = null
        var status: String? = null
    
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userNumber = stringAdapter.fromJson(reader)
                1 -> nickName = stringAdapter.fromJson(reader)
                2 -> avatarUrl = stringAdapter.fromJson(reader)
                3 -> status = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ConnectMic(userNumber, nickName, avatarUrl, status)
    }
    
    override fun toJson(writer: JsonWriter, value_: ConnectMic?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("userNumber")
        stringAdapter.toJson(writer, value_.userNumber)
        writer.name("nickName")
        stringAdapter.toJson(writer, value_.nickName)
        writer.name("avatarUrl")
        stringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
    
    override fun toString(): String {
        // Capacity 32 is the exact length: 21 characters of the prefix, 10 of ConnectMic and one
        // closing parenthesis.
        return StringBuilder(32)
                    .append("GeneratedJsonAdapter(")
        .append("ConnectMic")
        .append(')')
        .toString()
    }
}
