/*
 * Reads and writes GameStateMessage as a JSON object with one key, message, whose value is handled
 * by the GameState adapter from the Moshi instance. The message is required: fromJson throws on a
 * null value or on a missing key.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GameStateMessageJsonAdapter(moshi: Moshi) : JsonAdapter<GameStateMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val gameStateAdapter: JsonAdapter<GameState> = moshi.adapter(GameState::class.java,
      emptySet(), "message")

  public override fun fromJson(reader: JsonReader): GameStateMessage {
    var message: GameState? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys other than message are skipped, so extra fields sent alongside it do not break
      // parsing.
      when (reader.selectName(options)) {
        0 -> message = gameStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This check runs after endObject, so a missing message fails only once the object has been
    // fully read.
    return GameStateMessage(
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: GameStateMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    gameStateAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("GameStateMessage").append(')') }
}
