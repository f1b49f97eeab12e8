/*
 * Converts RankInfo to and from a JSON object with one "rankUrl" string. fromJson skips every
 * other name together with its value. It leaves rankUrl null when the name is missing or its value
 * is null, and keeps the last value of a repeated name. toJson throws on a null value and writes
 * the single field.
 */
package com.melnolia.mate.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RankInfoJsonAdapter(moshi: Moshi) : JsonAdapter<RankInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rankUrl")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "rankUrl")

  override fun toString(): String {
    // 30 is the exact output length: 21 prefix characters, 8 for the class name and 1 closing
    // parenthesis.
    val sb = StringBuilder(30)
    sb.append("GeneratedJsonAdapter(").append("RankInfo").append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): RankInfo {
    reader.beginObject()
    var rankUrl: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> rankUrl = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RankInfo(
        rankUrl = rankUrl
    )
  }

  override fun toJson(writer: JsonWriter, value: RankInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rankUrl")
    stringAdapter.toJson(writer, value.rankUrl)
    writer.endObject()
  }
}
