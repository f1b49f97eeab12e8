/*
 * Converts ConnectMicResult to and from a JSON object holding a list of ConnectMic and an isInvite
 * boolean. The list goes through an adapter Moshi builds for the parameterized type
 * List<ConnectMic>, which relies on whatever adapter Moshi has for ConnectMic. The flag goes
 * through an adapter for the boxed Boolean.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ConnectMicResultJsonAdapter(moshi: Moshi) : JsonAdapter<ConnectMicResult>() {
    
    private val options: JsonReader.Options = JsonReader.Options.of("list", "isInvite")
    
    private val connectMicListAdapter: JsonAdapter<List<ConnectMic>?> =
    moshi.adapter(Types.newParameterizedType(List::class.java,
        ConnectMic::class.java), emptySet(), "list")
    
    /**
     * javaObjectType asks for java.lang.Boolean rather than the primitive, matching the nullable
     * isInvite field.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "isInvite")
    
    override fun fromJson(reader: JsonReader): ConnectMicResult {
        // Keys missing from the input leave these null, and unknown keys are skipped, name and
        // value together.
        var list: List<ConnectMic>? = null
        var isInvite: Boolean? = null
    
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> list = connectMicListAdapter.fromJson(reader)
                1 -> isInvite = booleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ConnectMicResult(list, isInvite)
    }
    
    override fun toJson(writer: JsonWriter, value_: ConnectMicResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("list")
        connectMicListAdapter.toJson(writer, value_.list)
        writer.name("isInvite")
        booleanAdapter.toJson(writer, value_.isInvite)
        writer.endObject()
    }
    
    override fun toString(): String {
        // 38 equals 21 prefix characters, 16 for ConnectMicResult and one parenthesis.
        return StringBuilder(38)
                    .append("GeneratedJsonAdapter(")
        .append("ConnectMicResult")
        .append(')')
        .toString()
    }
}
