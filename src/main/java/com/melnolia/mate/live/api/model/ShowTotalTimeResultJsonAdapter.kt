/*
 * Reads and writes ShowTotalTimeResult as a JSON object with "balance" and "time" keys, and one
 * nullable Int adapter serves both. selectName returns a key's index in options, so the order of
 * names there must match the when branches in fromJson.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ShowTotalTimeResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShowTotalTimeResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("balance", "time")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "balance")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ShowTotalTimeResult").append(')') }

  override fun fromJson(reader: JsonReader): ShowTotalTimeResult {
    reader.beginObject()
    var balance: Int? = null
    var time: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing key or a JSON null leaves the value null, and a repeated key overwrites the
        // earlier one.
        0 -> balance = intAdapter.fromJson(reader)
        1 -> time = intAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ShowTotalTimeResult(
        balance = balance,
        time = time
    )
  }

  override fun toJson(writer: JsonWriter, value: ShowTotalTimeResult?) {
    // A null value is rejected here instead of being written as JSON null, so callers that need
    // null output must use the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("balance")
    intAdapter.toJson(writer, value.balance)
    writer.name("time")
    intAdapter.toJson(writer, value.time)
    writer.endObject()
  }
}
