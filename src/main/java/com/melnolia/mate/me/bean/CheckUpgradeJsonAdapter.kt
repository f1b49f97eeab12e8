/*
 * Converts JSON objects to CheckUpgrade and back. fromJson reads the five known keys in any order
 * through a shared Int? or String? adapter and skips all others. Because no property has a
 * default, it always calls the constructor directly with whatever was read. toJson writes the five
 * keys in property order.
 */
package com.melnolia.mate.me.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CheckUpgradeJsonAdapter(moshi: Moshi) : JsonAdapter<CheckUpgrade>() {
  /**
   * Names are matched by index, so a name's position here fixes which when branch, and so which
   * local, receives its value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("versionNum", "updateContent",
      "versionShow", "downloadUrl", "forceUpdate")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "versionNum")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "updateContent")

  override fun fromJson(reader: JsonReader): CheckUpgrade {
    var result0: Int? = null
    var result1: String? = null
    var result2: String? = null
    var result3: String? = null
    var result4: Int? = null
    reader.beginObject()
    // A key repeated in the input overwrites the earlier value, and a key never seen leaves its
    // local null. For example, a body with only versionNum yields null for the other four
    // properties.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> result0 = integerAdapter.fromJson(reader)
        1 -> result1 = stringAdapter.fromJson(reader)
        2 -> result2 = stringAdapter.fromJson(reader)
        3 -> result3 = stringAdapter.fromJson(reader)
        4 -> result4 = integerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CheckUpgrade(result0, result1, result2, result3, result4)
  }

  override fun toJson(writer: JsonWriter, value: CheckUpgrade?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("versionNum")
    integerAdapter.toJson(writer, value.versionNum)
    writer.name("updateContent")
    stringAdapter.toJson(writer, value.updateContent)
    writer.name("versionShow")
    stringAdapter.toJson(writer, value.versionShow)
    writer.name("downloadUrl")
    stringAdapter.toJson(writer, value.downloadUrl)
    writer.name("forceUpdate")
    integerAdapter.toJson(writer, value.forceUpdate)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("CheckUpgrade").append(')')
    }
}
