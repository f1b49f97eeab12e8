/*
 * Converts RecommendLiveInfo to and from a JSON object with one "deepLink" string. fromJson walks
 * the whole object and skips every other name together with its value. It leaves deepLink null
 * when the name is missing or its value is null, and keeps the last value of a repeated name.
 * toJson throws on a null value and writes the single field.
 */
package com.melnolia.mate.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecommendLiveInfoJsonAdapter(moshi: Moshi) : JsonAdapter<RecommendLiveInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("deepLink")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "deepLink")

  override fun toString(): String {
    // 39 is the exact output length: 21 prefix characters, 17 for the class name and 1 closing
    // parenthesis.
    val sb = StringBuilder(39)
    sb.append("GeneratedJsonAdapter(").append("RecommendLiveInfo").append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): RecommendLiveInfo {
    reader.beginObject()
    var deepLink: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> deepLink = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RecommendLiveInfo(
        deepLink = deepLink
    )
  }

  override fun toJson(writer: JsonWriter, value: RecommendLiveInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deepLink")
    stringAdapter.toJson(writer, value.deepLink)
    writer.endObject()
  }
}
