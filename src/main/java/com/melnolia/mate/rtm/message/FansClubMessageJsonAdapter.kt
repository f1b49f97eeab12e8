/*
 * Converts FansClubMessage to and from a JSON object whose single key is message, handing the
 * nested value to a FanClubInfoMessage adapter obtained from the Moshi instance.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FansClubMessageJsonAdapter(moshi: Moshi) : JsonAdapter<FansClubMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val messageAdapter: JsonAdapter<FanClubInfoMessage?> =
      moshi.adapter(FanClubInfoMessage::class.java, emptySet(), "message")

  public override fun fromJson(reader: JsonReader): FansClubMessage {
    var message: FanClubInfoMessage? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for message and -1 for any other key, whose name and value are
      // skipped; a missing message key leaves the field null rather than failing.
      when (reader.selectName(options)) {
        0 -> message = messageAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FansClubMessage(
        message = message
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FansClubMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The message key is always written, even when the value is null, and the nested adapter
    // decides how that null is emitted.
    writer.name("message")
    messageAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("FansClubMessage").append(')') }
}
