/*
 * Converts OSSConfig to and from a JSON object of five nullable strings, all read and written
 * through one shared string adapter. fromJson maps each recognised name by its index in options
 * and skips unknown names with their values. It leaves absent fields null and keeps the last value
 * of a repeated name, then calls the constructor directly because no field has a default. toJson
 * throws on a null config and writes the five fields in declaration order.
 */
package com.melnolia.mate.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OSSConfigJsonAdapter(moshi: Moshi) : JsonAdapter<OSSConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("accessKeyId", "accessKeySecret",
      "bucketName", "domain", "endpoint")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "accessKeyId")

  override fun toString(): String {
    // 31 is the exact output length: 21 prefix characters, 9 for the class name and 1 closing
    // parenthesis.
    val sb = StringBuilder(31)
    sb.append("GeneratedJsonAdapter(").append("OSSConfig").append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): OSSConfig {
    reader.beginObject()
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var bucketName: String? = null
    var domain: String? = null
    var endpoint: String? = null
    while (reader.hasNext()) {
      // selectName returns the position of the matching name in options, or -1 for any other name.
      when (reader.selectName(options)) {
        0 -> accessKeyId = stringAdapter.fromJson(reader)
        1 -> accessKeySecret = stringAdapter.fromJson(reader)
        2 -> bucketName = stringAdapter.fromJson(reader)
        3 -> domain = stringAdapter.fromJson(reader)
        4 -> endpoint = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OSSConfig(
        accessKeyId = accessKeyId,
        accessKeySecret = accessKeySecret,
        bucketName = bucketName,
        domain = domain,
        endpoint = endpoint
    )
  }

  override fun toJson(writer: JsonWriter, value: OSSConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accessKeyId")
    stringAdapter.toJson(writer, value.accessKeyId)
    writer.name("accessKeySecret")
    stringAdapter.toJson(writer, value.accessKeySecret)
    writer.name("bucketName")
    stringAdapter.toJson(writer, value.bucketName)
    writer.name("domain")
    stringAdapter.toJson(writer, value.domain)
    writer.name("endpoint")
    stringAdapter.toJson(writer, value.endpoint)
    writer.endObject()
  }
}
