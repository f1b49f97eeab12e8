/*
 * Maps HaveGiftCountResult to and from a JSON object with a single required haveGiftCount key, and
 * ignores any other keys.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class HaveGiftCountResultJsonAdapter(moshi: Moshi) : JsonAdapter<HaveGiftCountResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("haveGiftCount")

  /**
   * Typed as non-null Int, so a JSON null is caught in fromJson and reported as an unexpected null
   * rather than stored.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "haveGiftCount")

  override fun fromJson(reader: JsonReader): HaveGiftCountResult {
    var haveGiftCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // haveGiftCount
          haveGiftCount = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("haveGiftCount", "haveGiftCount", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves haveGiftCount null, which is reported as a missing
    // property; so {} fails while {"haveGiftCount":3} yields 3.
    return HaveGiftCountResult(
        haveGiftCount = haveGiftCount ?: throw Util.missingProperty("haveGiftCount",
            "haveGiftCount", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HaveGiftCountResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("haveGiftCount")
    this.intAdapter.toJson(writer, value_.haveGiftCount)
    writer.endObject()
  }

  /**
   * 41 is the exact length of the string built here.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("HaveGiftCountResult").append(')')
  }
}
