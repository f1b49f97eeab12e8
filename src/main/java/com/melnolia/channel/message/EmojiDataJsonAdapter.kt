/*
 * Converts EmojiData to and from a JSON object with a single "key" string field, and hands the
 * string itself to Moshi's String adapter. fromJson checks each name in the object against a
 * prebuilt options table, keeps the last "key" value it sees and skips unknown names. It builds
 * the object only after the closing brace, and toJson writes the same single field back.
 */
package com.melnolia.channel.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EmojiDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EmojiData>() {

  /**
   * selectName returns index 0 from this table for "key" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("key")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "key")

  override fun fromJson(reader: JsonReader): EmojiData {
    var key: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for key fails here, while a missing key is only caught after the loop ends.
        0 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EmojiData(
        key = key ?: throw Util.missingProperty("key", "key", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: EmojiData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    stringAdapter.toJson(writer, value.key)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("EmojiData").append(')')
    }
}
