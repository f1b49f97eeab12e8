/*
 * Reads and writes GameConfig as a JSON object for Moshi. fromJson walks the object's keys,
 * matches each against the options table by index, and decodes its value into a local variable
 * through one of three shared adapters. Only after endObject does it build the GameConfig, and a
 * missing linkType is rejected at that point. toJson writes all twelve properties in a fixed order
 * through the same adapters.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

@Suppress("unused")
class GameConfigJsonAdapter(moshi: Moshi) : JsonAdapter<GameConfig>() {
    /**
     * selectName returns the position of a name in this list, so this order must match the when
     * branches in fromJson: title is 0 and masterControl is 11.
     */
    private val options = JsonReader.Options.of("title", "imgUrl", "gameKey", "linkType",
            "linkValue", "linkUsValue", "linkValuePlayer", "linkUsValuePlayer", "content",
            "permissionCountry", "roomStatus", "masterControl")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")
    /**
     * linkType uses the primitive int type, while roomStatus and masterControl use the boxed
     * Integer type, matching the data class's Int and Int? declarations.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "linkType")
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "roomStatus")

    override fun fromJson(reader: JsonReader): GameConfig {
        reader.beginObject()
        var title: String? = null
        var imgUrl: String? = null
        var gameKey: String? = null
        // linkType is held as Int? so that, after the loop, null means the key never appeared.
        var linkType: Int? = null
        var linkValue: String? = null
        var linkUsValue: String? = null
        var linkValuePlayer: String? = null
        var linkUsValuePlayer: String? = null
        var content: String? = null
        var permissionCountry: String? = null
        var roomStatus: Int? = null
        var masterControl: Int? = null
        while (reader.hasNext()) {
            // If a key repeats, each later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader)
                1 -> imgUrl = stringAdapter.fromJson(reader)
                2 -> gameKey = stringAdapter.fromJson(reader)
                // A linkType that reads as null fails at once, and the error names both the
                // property and the JSON key.
                3 -> linkType = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("linkType", "linkType", reader)
                4 -> linkValue = stringAdapter.fromJson(reader)
                5 -> linkUsValue = stringAdapter.fromJson(reader)
                6 -> linkValuePlayer = stringAdapter.fromJson(reader)
                7 -> linkUsValuePlayer = stringAdapter.fromJson(reader)
                8 -> content = stringAdapter.fromJson(reader)
                9 -> permissionCountry = stringAdapter.fromJson(reader)
                10 -> roomStatus = nullableIntAdapter.fromJson(reader)
                11 -> masterControl = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName and skipValue together drop an unknown key and its whole value,
                    // including any nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-linkType check happens only here, after the whole object has been consumed;
        // for example {"title":"a"} throws, while {"linkType":1} yields a GameConfig with every
        // other field null.
        return GameConfig(
                title = title,
                imgUrl = imgUrl,
                gameKey = gameKey,
                linkType = linkType ?: throw Util.missingProperty("linkType", "linkType", reader),
                linkValue = linkValue,
                linkUsValue = linkUsValue,
                linkValuePlayer = linkValuePlayer,
                linkUsValuePlayer = linkUsValuePlayer,
                content = content,
                permissionCountry = permissionCountry,
                roomStatus = roomStatus,
                masterControl = masterControl
        )
    }

    override fun toJson(writer: JsonWriter, value: GameConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output key order is fixed by these calls and does not follow the order of any input.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("imgUrl")
        stringAdapter.toJson(writer, value.imgUrl)
        writer.name("gameKey")
        stringAdapter.toJson(writer, value.gameKey)
        writer.name("linkType")
        intAdapter.toJson(writer, value.linkType)
        writer.name("linkValue")
        stringAdapter.toJson(writer, value.linkValue)
        writer.name("linkUsValue")
        stringAdapter.toJson(writer, value.linkUsValue)
        writer.name("linkValuePlayer")
        stringAdapter.toJson(writer, value.linkValuePlayer)
        writer.name("linkUsValuePlayer")
        stringAdapter.toJson(writer, value.linkUsValuePlayer)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("permissionCountry")
        stringAdapter.toJson(writer, value.permissionCountry)
        writer.name("roomStatus")
        nullableIntAdapter.toJson(writer, value.roomStatus)
        writer.name("masterControl")
        nullableIntAdapter.toJson(writer, value.masterControl)
        writer.endObject()
    }

    /**
     * The capacity 32 is the exact length of the result: 21 characters of GeneratedJsonAdapter(
     * plus 10 of GameConfig plus the closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("GameConfig").append(')')
    }
}
