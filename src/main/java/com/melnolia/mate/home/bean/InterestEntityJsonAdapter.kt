/*
 * Converts InterestEntity to and from a JSON object with a single required "tag" string. fromJson
 * skips unknown keys and fails if tag is null or absent, and toJson writes the one key back. With
 * no optional parameters, no mask or reflective constructor is needed.
 */
package com.melnolia.mate.home.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InterestEntityJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InterestEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tag")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "tag")

  override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(").append("InterestEntity").append(')') }

  override fun fromJson(reader: JsonReader): InterestEntity {
    var tag: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for tag fails at once here, while a missing key fails only after
        // the whole object is read. If tag appears twice, the later value wins.
        0 -> tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached only after endObject, so an object without a tag key is fully consumed before
    // missingProperty is thrown.
    return InterestEntity(
        tag = tag ?: throw Util.missingProperty("tag", "tag", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: InterestEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tag")
    stringAdapter.toJson(writer, value_.tag)
    writer.endObject()
  }
}
