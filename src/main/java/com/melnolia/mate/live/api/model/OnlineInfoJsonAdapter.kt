/*
 * Converts OnlineInfo to and from a JSON object with a single required integer key, "num". Reading
 * holds num in a nullable local so that a missing key can be told apart from a present one.
 * Unknown keys are skipped.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OnlineInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OnlineInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("num")

  private val numAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "num")

  override fun fromJson(reader: JsonReader): OnlineInfo {
    var num: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for num throws at once, because the property is a non-null Int.
          num = numAdapter.fromJson(reader) ?: throw Util.unexpectedNull("num", "num", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OnlineInfo(
        num = num ?: throw Util.missingProperty("num", "num", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: OnlineInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("num")
    numAdapter.toJson(writer, value.num)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("OnlineInfo").append(')') }
}
