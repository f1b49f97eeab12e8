/*
 * Reads and writes ExpInfo as a single-field JSON object. fromJson never throws for a missing or
 * null expRuleUrl, leaving it null, and it skips every other key. toJson always writes the one
 * name.
 */
package com.melnolia.mate.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ExpInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ExpInfo>() {

  private val options: JsonReader.Options = JsonReader.Options.of("expRuleUrl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "expRuleUrl")

  /**
   * Capacity 29 matches the text: 21 prefix characters, 7 for ExpInfo, and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("ExpInfo").append(')') }

  override fun fromJson(reader: JsonReader): ExpInfo {
    var expRuleUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated expRuleUrl key overwrites the earlier value, so the last one wins.
        0 -> expRuleUrl = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ExpInfo(
        expRuleUrl = expRuleUrl
        )
  }

  override fun toJson(writer: JsonWriter, value: ExpInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("expRuleUrl")
    stringAdapter.toJson(writer, value.expRuleUrl)
    writer.endObject()
  }
}
