/*
 * Maps DressConfigInfo to and from a JSON object. One String adapter is shared by the three
 * nullable fields, which accept JSON null. A separate adapter serves dressUrl, which throws if it
 * is null or absent. fromJson accepts fields in any order and builds only after endObject. toJson
 * always writes all four names.
 */
package com.melnolia.mate.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DressConfigInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DressConfigInfo>() {

  private val options: JsonReader.Options = JsonReader.Options.of("dressTitle", "dressUrl",
      "dressInventoryTitle", "dressInventoryUrl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "dressTitle")

  private val dressUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "dressUrl")

  /**
   * Capacity 37 equals the built text's length: 21 prefix characters, 15 for the class name, and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("DressConfigInfo").append(')') }

  override fun fromJson(reader: JsonReader): DressConfigInfo {
    var dressTitle: String? = null
    var dressUrl: String? = null
    var dressInventoryTitle: String? = null
    var dressInventoryUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Nullable fields take JSON null as is, and absent ones also stay null, so no
        // missingProperty check applies to them.
        0 -> dressTitle = stringAdapter.fromJson(reader)
        1 -> dressUrl = dressUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dressUrl",
            "dressUrl", reader)
        2 -> dressInventoryTitle = stringAdapter.fromJson(reader)
        3 -> dressInventoryUrl = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only dressUrl can fail here. For example, {"dressTitle":"a"} throws missingProperty for
    // dressUrl.
    return DressConfigInfo(
        dressTitle = dressTitle,
        dressUrl = dressUrl ?: throw Util.missingProperty("dressUrl", "dressUrl", reader),
        dressInventoryTitle = dressInventoryTitle,
        dressInventoryUrl = dressInventoryUrl
        )
  }

  override fun toJson(writer: JsonWriter, value: DressConfigInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dressTitle")
    // A null field goes through the shared adapter as JSON null. Whether its name appears depends
    // on the writer's serializeNulls setting.
    stringAdapter.toJson(writer, value.dressTitle)
    writer.name("dressUrl")
    dressUrlAdapter.toJson(writer, value.dressUrl)
    writer.name("dressInventoryTitle")
    stringAdapter.toJson(writer, value.dressInventoryTitle)
    writer.name("dressInventoryUrl")
    stringAdapter.toJson(writer, value.dressInventoryUrl)
    writer.endObject()
  }
}
