/*
 * Turns RoomCategory to and from JSON by streaming through a JsonReader or JsonWriter. Key names
 * are matched against a fixed options table, and both fields share one String adapter. A missing
 * or null field raises an error instead of getting a default.
 */
package com.melnolia.channel.model.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 *  Moshi adapter that reads and writes RoomCategory as a JSON object with "label" and "value".
 */
class RoomCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<RoomCategory>() {
  private val options: JsonReader.Options = JsonReader.Options.of("label", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "label")

  public override fun fromJson(reader: JsonReader): RoomCategory {
    var label: String? = null
    var value_: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the name in options (0 for label, 1 for value) or -1 for
      // any other name.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A key that is present with an explicit JSON null fails here, while a key that is absent
        // fails after the loop as a missing property.
        0 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label",
            reader)
        1 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
            reader)
      }
    }
    reader.endObject()
    return RoomCategory(
        label = label ?: throw Util.missingProperty("label", "label", reader),
        value = value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value: RoomCategory?) {
    // A null RoomCategory is rejected here; wrapping the adapter with nullSafe makes it write JSON
    // null instead.
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    writer.beginObject()
    writer.name("label")
    stringAdapter.toJson(writer, value.label)
    writer.name("value")
    stringAdapter.toJson(writer, value.value)
    writer.endObject()
  }

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("RoomCategory").append(')') }
}
