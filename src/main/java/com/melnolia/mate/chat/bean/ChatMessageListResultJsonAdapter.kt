/*
 * Converts ChatMessageListResult to and from JSON with Moshi using the single key "vos". fromJson
 * skips any other key, and toJson always writes "vos". The list itself, with each ChatMessageInfo
 * in it, is handled by a list adapter that Moshi obtains for the parameterized type.
 */
package com.melnolia.mate.chat.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChatMessageListResultJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageListResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("vos")

  /**
   * Building List<ChatMessageInfo> as a parameterized type makes Moshi return a collection adapter
   * that delegates each element to ChatMessageInfo's adapter.
   */
  private val vosAdapter: JsonAdapter<List<ChatMessageInfo>?> =
      moshi.adapter<List<ChatMessageInfo>?>(Types.newParameterizedType(List::class.java,
      ChatMessageInfo::class.java), emptySet(), "vos")

  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("ChatMessageListResult").append(')')
  }

  override fun fromJson(reader: JsonReader): ChatMessageListResult {
    // A missing "vos" key and an explicit null both leave this null; neither case raises an error.
    var vos: List<ChatMessageInfo>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> vos = vosAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value of an unrecognised key is skipped whole, including any nested objects or
          // arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChatMessageListResult(
        vos = vos,
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChatMessageListResult?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("vos")
    vosAdapter.toJson(writer, value_.vos)
    writer.endObject()
  }
}
