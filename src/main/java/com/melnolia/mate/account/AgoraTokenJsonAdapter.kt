/*
 * Reads and writes AgoraToken as a JSON object with keys token, rtcToken and rtmToken, all sharing
 * one String adapter. fromJson keeps the last value seen for each key, leaves missing keys null
 * and drops unknown names with their values; toJson writes the three keys in that order and
 * rejects a null object.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AgoraTokenJsonAdapter (moshi: Moshi) : JsonAdapter<AgoraToken>() {

    private val options: JsonReader.Options = JsonReader.Options.of("token", "rtcToken", "rtmToken")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String>(String::class.java, emptySet(), "token")

    override fun fromJson(reader: JsonReader): AgoraToken {
        reader.beginObject()
        var token: String? = null
        var rtcToken: String? = null
        var rtmToken: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader)
                1 -> rtcToken = stringAdapter.fromJson(reader)
                2 -> rtmToken = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No defaults constructor is needed: every property is a nullable parameter, so absent
        // keys simply pass null.
        return AgoraToken(token, rtcToken, rtmToken)
    }

    override fun toJson(writer: JsonWriter, value_: AgoraToken?) {
        if (value_ == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") // ktlint-disable

        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("rtcToken")
        stringAdapter.toJson(writer, value_.rtcToken)
        writer.name("rtmToken")
        stringAdapter.toJson(writer, value_.rtmToken)
        writer.endObject()
    }

    override fun toString(): String {
        // 32 is the exact label length: 21 prefix characters, 10 for AgoraToken and one
        // parenthesis.
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("AgoraToken").append( ')')
        }
    }
}
