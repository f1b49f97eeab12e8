/*
 * Converts MoreChatResult to and from a JSON object with a single key, vos, and hands the list
 * itself to a Moshi adapter for List<UserDetailBean>. Reading ignores every other key and leaves
 * vos null when the key is absent. Writing always emits the vos key.
 */
package com.melnolia.mate.host.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MoreChatResultJsonAdapter(moshi: Moshi) : JsonAdapter<MoreChatResult>() {
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("vos")

  @JvmField
  val vosAdapter: JsonAdapter<List<UserDetailBean>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserDetailBean::class.java), emptySet(), "vos")

  @Suppress("MayBeConstant", "UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): MoreChatResult {
    var vos: List<UserDetailBean>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options, or -1 for any key not listed there. A
      // repeated vos key overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> vos = vosAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return MoreChatResult(
        vos = vos
    )
  }

  @Suppress("MayBeConstant", "UNCHECKED_CAST")
  override fun toJson(writer: JsonWriter, value_: MoreChatResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("vos")
    vosAdapter.toJson(writer, value_.vos)
    writer.endObject()
  }

  /**
   * The capacity equals the result's length: 21 + 14 + 1 = 36 characters.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("MoreChatResult").append(')')
    }
}
