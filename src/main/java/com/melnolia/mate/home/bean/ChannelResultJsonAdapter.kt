/*
 * Reads and writes ChannelResult as JSON with Moshi, using a list-of-Channel adapter and a
 * nullable string adapter taken from the Moshi instance. It needs no mask or reflection because
 * neither constructor parameter has a default, so fromJson always calls the constructor directly
 * after checking that channels was supplied.
 */
package com.melnolia.mate.home.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChannelResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChannelResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("channels",
      "defaultChannelSlug")

  private val nullableListOfNullableChannelAdapter:
      JsonAdapter<List<ChannelResult.Channel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ChannelResult.Channel::class.java), emptySet(), "channels")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "defaultChannelSlug")

  override fun fromJson(reader: JsonReader): ChannelResult {
    var channels: List<ChannelResult.Channel>? = null
    var defaultChannelSlug: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for channels fails at once with unexpectedNull instead of being stored.
        0 -> channels = nullableListOfNullableChannelAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("channels", "channels", reader)
        1 -> defaultChannelSlug = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped, so extra fields in the response do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing channels key fails with missingProperty, while defaultChannelSlug stays null
    // whether it is absent or explicitly null.
    return ChannelResult(
        channels = channels ?: throw Util.missingProperty("channels", "channels", reader),
        defaultChannelSlug = defaultChannelSlug
    )
  }

  override fun toJson(writer: JsonWriter, `value`: ChannelResult?) {
    // Only non-null values are accepted; wrap the adapter with nullSafe() to write null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channels")
    nullableListOfNullableChannelAdapter.toJson(writer, value.channels)
    writer.name("defaultChannelSlug")
    nullableStringAdapter.toJson(writer, value.defaultChannelSlug)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ChannelResult").append(')') }
}
