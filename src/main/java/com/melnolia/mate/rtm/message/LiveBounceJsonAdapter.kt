/*
 * Maps LiveBounce to and from a JSON object with the keys context, textI18N and time. context and
 * textI18N are optional and stay null when absent. time is required and must not be null. Each key
 * is read into a local variable, and the object is built only after endObject, so a missing time
 * can be reported with the reader's position.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveBounceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveBounce>() {
    private val options: JsonReader.Options = JsonReader.Options.of("context", "textI18N", "time")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "context")

    private val textI18NAdapter: JsonAdapter<TextI18N?> = moshi.adapter(TextI18N::class.java,
        emptySet(), "textI18N")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "time")

    override fun fromJson(reader: JsonReader): LiveBounce {
        var context: String? = null
        var textI18N: TextI18N? = null
        // time is held as Int? so that a missing key can be told apart from a real value such as
        // 0.
        var time: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> context = stringAdapter.fromJson(reader)
                1 -> textI18N = textI18NAdapter.fromJson(reader)
                // A JSON null for time throws right away; a key that never appears is caught after
                // the loop by missingProperty.
                2 -> time = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LiveBounce(
            context = context,
            textI18N = textI18N,
            time = time ?: throw Util.missingProperty("time", "time", reader)
        )
    }

    /**
     * All three names are always written in this order, and the time value always appears.
     */
    override fun toJson(writer: JsonWriter, value_: LiveBounce?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("context")
        stringAdapter.toJson(writer, value_.context)
        writer.name("textI18N")
        textI18NAdapter.toJson(writer, value_.textI18N)
        writer.name("time")
        intAdapter.toJson(writer, value_.time)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("LiveBounce").append(')')
    }
}
