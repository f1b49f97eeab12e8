/*
 * Converts between JSON objects and UserOperate values with Moshi, and one String adapter handles
 * all three string fields. fromJson keeps each field in a nullable local while it scans the object
 * and skips unknown keys. It builds the UserOperate only after the object is closed, so a missing
 * key or an explicit JSON null fails rather than yielding a partial value. toJson writes the same
 * three keys in a fixed order and rejects a null value.
 */
package com.melnolia.channel.api.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserOperateJsonAdapter(moshi: Moshi) : JsonAdapter<UserOperate>() {
  /**
   * Key order here sets the indexes selectName returns: 0 for operateCategory, 1 for operateCode
   * and 2 for operateName. Reordering it without changing the when branches would assign values to
   * the wrong fields.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("operateCategory", "operateCode", "operateName")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "operateCategory")

  override fun fromJson(reader: JsonReader): UserOperate {
    var operateCategory: String? = null
    var operateCode: String? = null
    var operateName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> operateCategory = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operateCategory", "operateCategory",
            reader)
        1 -> operateCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operateCode", "operateCode",
            reader)
        2 -> operateName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operateName", "operateName",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the input leaves its local null, so the elvis fails with a
    // missing-property error that names that key.
    return UserOperate(
        operateCategory = operateCategory ?: throw Util.missingProperty("operateCategory",
            "operateCategory", reader),
        operateCode = operateCode ?: throw Util.missingProperty("operateCode", "operateCode",
            reader),
        operateName = operateName ?: throw Util.missingProperty("operateName", "operateName",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: UserOperate?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("operateCategory")
    stringAdapter.toJson(writer, value.operateCategory)
    writer.name("operateCode")
    stringAdapter.toJson(writer, value.operateCode)
    writer.name("operateName")
    stringAdapter.toJson(writer, value.operateName)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("UserOperate").append(')')
    }
}
