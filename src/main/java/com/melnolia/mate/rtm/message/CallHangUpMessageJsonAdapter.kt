/*
 * Converts CallHangUpMessage to and from a JSON object for Moshi. It reads keys in any order into
 * local slots, builds the message after the object ends, and writes all six keys back in a fixed
 * order. One shared String adapter serves the four string fields.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CallHangUpMessageJsonAdapter(moshi: Moshi) : JsonAdapter<CallHangUpMessage>() {
  /**
   * Positions here are the branch numbers in fromJson, so reordering this list without the when
   * branches would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("roomName", "roomNumber",
      "userNumber", "anchorNumber", "callApi", "textI18N")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "roomName")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "callApi")

  private val textI18NAdapter: JsonAdapter<TextI18N> = moshi.adapter(TextI18N::class.java,
      emptySet(), "textI18N")

  override fun fromJson(reader: JsonReader): CallHangUpMessage {
    var roomName: String? = null
    var roomNumber: String? = null
    var userNumber: String? = null
    var anchorNumber: String? = null
    // Nullable so that null means the key has not been seen; a repeated key keeps its last value.
    var callApi: Boolean? = null
    var textI18N: TextI18N? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> roomName = stringAdapter.fromJson(reader)
        1 -> roomNumber = stringAdapter.fromJson(reader)
        2 -> userNumber = stringAdapter.fromJson(reader)
        3 -> anchorNumber = stringAdapter.fromJson(reader)
        // A JSON null for callApi throws here rather than defaulting to false.
        4 -> callApi = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("callApi",
            "callApi", reader)
        5 -> textI18N = textI18NAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the unknown key's name and its whole value so the loop resumes at the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CallHangUpMessage(
        roomName = roomName,
        roomNumber = roomNumber,
        userNumber = userNumber,
        anchorNumber = anchorNumber,
        callApi = callApi ?: throw Util.missingProperty("callApi", "callApi", reader),
        textI18N = textI18N)
  }

  override fun toJson(writer: JsonWriter, value_: CallHangUpMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomName")
    stringAdapter.toJson(writer, value_.roomName)
    writer.name("roomNumber")
    stringAdapter.toJson(writer, value_.roomNumber)
    writer.name("userNumber")
    stringAdapter.toJson(writer, value_.userNumber)
    writer.name("anchorNumber")
    stringAdapter.toJson(writer, value_.anchorNumber)
    writer.name("callApi")
    booleanAdapter.toJson(writer, value_.callApi)
    writer.name("textI18N")
    textI18NAdapter.toJson(writer, value_.textI18N)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CallHangUpMessage").append(')')
  }
}
