/*
 * Converts InviteDeepLinkResult to and from a JSON object holding one "deepLink" string, using a
 * single nullable string adapter. fromJson reads the whole object and skips any other name
 * together with its value. A missing or null "deepLink" gives null, and a repeated name keeps its
 * last value. toJson throws on a null result and otherwise writes the one field.
 */
package com.melnolia.mate.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InviteDeepLinkResultJsonAdapter(moshi: Moshi) : JsonAdapter<InviteDeepLinkResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("deepLink")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "deepLink")

  override fun toString(): String {
    // Capacity 42 is the exact output length: 21 characters of prefix, 20 for the class name and 1
    // for the closing parenthesis.
    val sb = StringBuilder(42)
    sb.append("GeneratedJsonAdapter(").append("InviteDeepLinkResult").append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): InviteDeepLinkResult {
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
    return InviteDeepLinkResult(
        deepLink = deepLink
    )
  }

  override fun toJson(writer: JsonWriter, value: InviteDeepLinkResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deepLink")
    stringAdapter.toJson(writer, value.deepLink)
    writer.endObject()
  }
}
