/*
 * Reads and writes GameConfigResult as a JSON object with the single key vos, handing the list
 * itself to an adapter that Moshi builds for List<GameConfig>.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused")
class GameConfigResultJsonAdapter(moshi: Moshi) : JsonAdapter<GameConfigResult>() {
  private val options = JsonReader.Options.of("vos")

  /**
   * The parameterized List<GameConfig> type makes Moshi decode and encode each element with the
   * GameConfig adapter.
   */
  private val nullableListOfGameConfigAdapter = moshi.adapter<List<GameConfig>?>(Types.newParameterizedType(List::class.java, GameConfig::class.java), emptySet(), "vos")

  override fun fromJson(reader: JsonReader): GameConfigResult {
    reader.beginObject()
    var vos: List<GameConfig>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If vos is absent, the result holds null rather than failing, since no missing-property
        // check follows.
        0 -> vos = nullableListOfGameConfigAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GameConfigResult(
        vos = vos
    )
  }

  override fun toJson(writer: JsonWriter, value: GameConfigResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("vos")
    nullableListOfGameConfigAdapter.toJson(writer, value.vos)
    writer.endObject()
  }

  /**
   * 38 is 21 characters for GeneratedJsonAdapter( plus 16 for GameConfigResult plus 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("GameConfigResult").append(')')
    }
}
