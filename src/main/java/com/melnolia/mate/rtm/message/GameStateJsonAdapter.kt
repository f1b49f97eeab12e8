/*
 * Maps GameState to and from a JSON object with keys gameId and active. Unlike the adapters with
 * nullable fields, this one requires both keys to be present and non-null, and fromJson throws if
 * either rule fails.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GameStateJsonAdapter(moshi: Moshi) : JsonAdapter<GameState>() {
  private val options: JsonReader.Options = JsonReader.Options.of("gameId", "active")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "gameId")

  public override fun fromJson(reader: JsonReader): GameState {
    // The locals start as null so that a key never seen can be told apart from a real value.
    var gameId: Int? = null
    var active: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either key raises unexpectedNull at once, naming the key and the
        // reader's position.
        0 -> gameId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gameId", "gameId",
            reader)
        1 -> active = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active", "active",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If gameId or active never appeared, missingProperty is thrown here, after the whole object
    // has been consumed; for example, the object {"gameId": 3} fails on active.
    return GameState(
        gameId = gameId ?: throw Util.missingProperty("gameId", "gameId", reader),
        active = active ?: throw Util.missingProperty("active", "active", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: GameState?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gameId")
    intAdapter.toJson(writer, value_.gameId)
    writer.name("active")
    intAdapter.toJson(writer, value_.active)
    writer.endObject()
  }

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("GameState").append(')') }
}
