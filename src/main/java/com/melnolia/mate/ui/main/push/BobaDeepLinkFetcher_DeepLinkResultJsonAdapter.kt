/*
 * Reads and writes BobaDeepLinkFetcher.DeepLinkResult as a JSON object with the keys link and
 * ackToken through Moshi. Both values go through one nullable String adapter, and a key missing
 * from the input leaves its field null.
 */
package com.melnolia.mate.ui.main.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BobaDeepLinkFetcher_DeepLinkResultJsonAdapter(moshi: Moshi) : JsonAdapter<BobaDeepLinkFetcher.DeepLinkResult>() {
  /**
   * Index 0 is link and index 1 is ackToken in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("link", "ackToken")

  private val stringAdapter: JsonAdapter<String?>

  init {
    val types = emptySet<Annotation>()
    stringAdapter = moshi.adapter(String::class.java, types, "link")
  }

  override fun toString(): String {
    return buildString(56) {
        append("GeneratedJsonAdapter(").append("BobaDeepLinkFetcher.DeepLinkResult").append(')')
      }
    }

  override fun fromJson(reader: JsonReader): BobaDeepLinkFetcher.DeepLinkResult {
    var result0: String? = null
    var result1: String? = null
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys and their values are skipped.
          reader.skipName()
          reader.skipValue()
        }
        0 -> result0 = stringAdapter.fromJson(reader)
        1 -> result1 = stringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return BobaDeepLinkFetcher.DeepLinkResult(
      link = result0,
      ackToken = result1
    )
  }

  override fun toJson(writer: JsonWriter, value_: BobaDeepLinkFetcher.DeepLinkResult?) {
    // Both keys are always written; a null result must go through an adapter wrapped with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("link")
    stringAdapter.toJson(writer, value_.link)
    writer.name("ackToken")
    stringAdapter.toJson(writer, value_.ackToken)
    writer.endObject()
  }
}
