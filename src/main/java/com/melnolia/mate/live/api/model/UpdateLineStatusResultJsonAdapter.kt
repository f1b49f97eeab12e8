/*
 * Maps UpdateLineStatusResult to and from a JSON object whose only known key is "killChannel",
 * which is read and written through a nullable Boolean adapter. Other keys are skipped while
 * reading, so extra fields do not make parsing fail.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UpdateLineStatusResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UpdateLineStatusResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("killChannel")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "killChannel")

  /**
   * The capacity 44 covers 21 characters of prefix, 22 of type name and the closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("UpdateLineStatusResult").append(')') }

  override fun fromJson(reader: JsonReader): UpdateLineStatusResult {
    reader.beginObject()
    var killChannel: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> killChannel = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and its whole value, even a nested object or array, must both be consumed
          // before the next hasNext check.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UpdateLineStatusResult(
        killChannel = killChannel
    )
  }

  override fun toJson(writer: JsonWriter, value: UpdateLineStatusResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("killChannel")
    booleanAdapter.toJson(writer, value.killChannel)
    writer.endObject()
  }
}
