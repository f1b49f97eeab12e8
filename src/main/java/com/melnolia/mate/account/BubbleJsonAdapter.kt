/*
 * Reads and writes Bubble as a JSON object with keys bubbleBgUrl and bubbleEffectUrl through one
 * shared String adapter. fromJson leaves a missing key null, lets a repeated key overwrite its
 * earlier value and drops unknown names with their values; toJson writes both keys and throws on a
 * null object, so nullable use needs nullSafe.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BubbleJsonAdapter(moshi: Moshi) : JsonAdapter<Bubble>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "bubbleBgUrl",
        "bubbleEffectUrl"
    )

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String>(String::class.java, emptySet(), "bubbleBgUrl")

    override fun fromJson(reader: JsonReader): Bubble {
        reader.beginObject()
        var bubbleBgUrl: String? = null
        var bubbleEffectUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    bubbleBgUrl = stringAdapter.fromJson(reader)
                }
                1 -> {
                    bubbleEffectUrl = stringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bubble declares no defaults, so both values, null or not, go straight to its
        // constructor.
        return Bubble(bubbleBgUrl, bubbleEffectUrl)
    }

    override fun toJson(writer: JsonWriter, value_: Bubble?) {
        if (value_ == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") // ktlint-disable

        writer.beginObject()
        writer.name("bubbleBgUrl")
        stringAdapter.toJson(writer, value_.bubbleBgUrl)
        writer.name("bubbleEffectUrl")
        stringAdapter.toJson(writer, value_.bubbleEffectUrl)
        writer.endObject()
    }

    override fun toString(): String {
        // 28 is the exact label length: 21 prefix characters, six for Bubble and one parenthesis.
        return buildString(28) {
            append("GeneratedJsonAdapter(").append("Bubble").append(')')
        }
    }
}
