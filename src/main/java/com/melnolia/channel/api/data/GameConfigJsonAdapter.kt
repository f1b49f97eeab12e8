/*
 * Converts GameConfig to and from JSON through Moshi's streaming API. All twelve properties are
 * optional and nullable, so fromJson raises no missing-property or unexpected-null error. Reading
 * buffers values in locals and then builds GameConfig after endObject, and writing emits all
 * twelve names in options order. Two delegate adapters cover every field: one for strings and one
 * for boxed integers.
 */
package com.melnolia.channel.api.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * 游戏配置数据适配器
 */
class GameConfigJsonAdapter(moshi: Moshi) : JsonAdapter<GameConfig>() {
    /**
     * Positions in this table are the indices that selectName returns, so branch 10 in fromJson
     * must stay sort. Adding a property means appending its name here and adding a matching branch
     * and write step.
     */
    private val options = JsonReader.Options.of(
        "gameKey",
        "imgUrl",
        "linkType",
        "linkUsValue",
        "linkUsValuePlayer",
        "linkValue",
        "linkValuePlayer",
        "masterControl",
        "permissionCountry",
        "roomStatus",
        "sort",
        "title"
    )
    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "gameKey"
    )
    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null comes back as null rather
     * than failing as a primitive int would.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "linkType"
    )

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(")
        append("GameConfig")
        append(')')
    }

    override fun fromJson(reader: JsonReader): GameConfig {
        var gameKey: String? = null
        var imgUrl: String? = null
        var linkType: Int? = null
        var linkUsValue: String? = null
        var linkUsValuePlayer: String? = null
        var linkValue: String? = null
        var linkValuePlayer: String? = null
        var masterControl: Int? = null
        var permissionCountry: String? = null
        var roomStatus: Int? = null
        var sort: Int? = null
        var title: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"sort":3,"title":null} gives index 10 and then 11, setting sort to 3 and
            // title to null. A key repeated in the input keeps the last value read.
            when (reader.selectName(options)) {
                0 -> gameKey = nullableStringAdapter.fromJson(reader)
                1 -> imgUrl = nullableStringAdapter.fromJson(reader)
                2 -> linkType = nullableIntAdapter.fromJson(reader)
                3 -> linkUsValue = nullableStringAdapter.fromJson(reader)
                4 -> linkUsValuePlayer = nullableStringAdapter.fromJson(reader)
                5 -> linkValue = nullableStringAdapter.fromJson(reader)
                6 -> linkValuePlayer = nullableStringAdapter.fromJson(reader)
                7 -> masterControl = nullableIntAdapter.fromJson(reader)
                8 -> permissionCountry = nullableStringAdapter.fromJson(reader)
                9 -> roomStatus = nullableIntAdapter.fromJson(reader)
                10 -> sort = nullableIntAdapter.fromJson(reader)
                11 -> title = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Names outside the table are skipped together with their value, so extra
                    // fields in the input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return GameConfig(
            gameKey = gameKey,
            imgUrl = imgUrl,
            linkType = linkType,
            linkUsValue = linkUsValue,
            linkUsValuePlayer = linkUsValuePlayer,
            linkValue = linkValue,
            linkValuePlayer = linkValuePlayer,
            masterControl = masterControl,
            permissionCountry = permissionCountry,
            roomStatus = roomStatus,
            sort = sort,
            title = title
        )
    }

    override fun toJson(writer: JsonWriter, value_: GameConfig?) {
        // A null GameConfig is refused; wrap this adapter with nullSafe() when a null should be
        // written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            // Each name is written before its value. Null properties are handed to the delegate
            // adapters as null rather than being skipped here.
            beginObject()
            writer.name("gameKey")
            nullableStringAdapter.toJson(writer, value_.gameKey)
            writer.name("imgUrl")
            nullableStringAdapter.toJson(writer, value_.imgUrl)
            writer.name("linkType")
            nullableIntAdapter.toJson(writer, value_.linkType)
            writer.name("linkUsValue")
            nullableStringAdapter.toJson(writer, value_.linkUsValue)
            writer.name("linkUsValuePlayer")
            nullableStringAdapter.toJson(writer, value_.linkUsValuePlayer)
            writer.name("linkValue")
            nullableStringAdapter.toJson(writer, value_.linkValue)
            writer.name("linkValuePlayer")
            nullableStringAdapter.toJson(writer, value_.linkValuePlayer)
            writer.name("masterControl")
            nullableIntAdapter.toJson(writer, value_.masterControl)
            writer.name("permissionCountry")
            nullableStringAdapter.toJson(writer, value_.permissionCountry)
            writer.name("roomStatus")
            nullableIntAdapter.toJson(writer, value_.roomStatus)
            writer.name("sort")
            nullableIntAdapter.toJson(writer, value_.sort)
            writer.name("title")
            nullableStringAdapter.toJson(writer, value_.title)
            endObject()
        }
    }
}
