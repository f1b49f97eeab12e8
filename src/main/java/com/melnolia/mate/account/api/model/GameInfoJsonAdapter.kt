/*
 * Converts GameInfo to and from a JSON object with four string keys. fromJson reads the keys in
 * any order, matches them through options and skips unknown ones. It then calls the constructor
 * directly, because each parameter is nullable and has no default, so a missing key simply leaves
 * its field null. toJson writes all four keys in the same fixed order.
 */
package com.melnolia.mate.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GameInfoJsonAdapter constructor(
    moshi: Moshi
) : JsonAdapter<GameInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("gameHost", "gameWsHost",
        "gameHostAbroad", "gameHostCn")

    /**
     * One nullable String adapter serves all four fields, so a JSON null is read as null, while a
     * number or object for a known key makes parsing fail.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "gameHost")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("GameInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): GameInfo {
        var gameHost: String? = null
        var gameWsHost: String? = null
        var gameHostAbroad: String? = null
        var gameHostCn: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key repeats, the last value read wins, because each branch just overwrites
                // its local.
                0 -> gameHost = stringAdapter.fromJson(reader)
                1 -> gameWsHost = stringAdapter.fromJson(reader)
                2 -> gameHostAbroad = stringAdapter.fromJson(reader)
                3 -> gameHostCn = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return GameInfo(
            gameHost, gameWsHost, gameHostAbroad, gameHostCn
        )
    }

    /**
     * Throws on a null GameInfo instead of writing JSON null; each null field is still passed to
     * the writer under its key.
     */
    override fun toJson(writer: JsonWriter, value: GameInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("gameHost")
        stringAdapter.toJson(writer, value.gameHost)
        writer.name("gameWsHost")
        stringAdapter.toJson(writer, value.gameWsHost)
        writer.name("gameHostAbroad")
        stringAdapter.toJson(writer, value.gameHostAbroad)
        writer.name("gameHostCn")
        stringAdapter.toJson(writer, value.gameHostCn)
        writer.endObject()
    }

}
