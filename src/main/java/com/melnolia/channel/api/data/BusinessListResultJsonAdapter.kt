/*
 * Reads and writes BusinessListResult JSON through Moshi's streaming API. fromJson matches each
 * key against a fixed option list. A delegate adapter parses each value into a local, and the
 * result is built once the object ends. toJson writes the three keys in the same fixed order. All
 * three fields are optional, so no key is required.
 */
package com.melnolia.channel.api.data

import com.melnolia.channel.model.data.RoomCategory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BusinessListResultJsonAdapter(moshi: Moshi) : JsonAdapter<BusinessListResult>() {

    /**
     * The option index order must match the when branches in fromJson; the third key,
     * userRoomInfo, fills the roomInfo property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("businessCodes", "categoryList",
            "userRoomInfo")

    /**
     * javaObjectType asks for the boxed Integer element type, because a generic List cannot hold
     * primitive int.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter<List<Int>?>(Types.newParameterizedType(List::class.java,
            Int::class.javaObjectType), emptySet(), "businessCodes")

    private val listOfRoomCategoryAdapter: JsonAdapter<List<RoomCategory>?> =
            moshi.adapter<List<RoomCategory>?>(Types.newParameterizedType(List::class.java,
            RoomCategory::class.java), emptySet(), "categoryList")

    private val userRoomInfoAdapter: JsonAdapter<UserRoomInfo?> =
            moshi.adapter(UserRoomInfo::class.java, emptySet(), "roomInfo")

    override fun fromJson(reader: JsonReader): BusinessListResult {
        var businessCodes: List<Int>? = null
        var categoryList: List<RoomCategory>? = null
        var roomInfo: UserRoomInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> businessCodes = listOfIntAdapter.fromJson(reader)
                1 -> categoryList = listOfRoomCategoryAdapter.fromJson(reader)
                2 -> roomInfo = userRoomInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their values, including nested objects, are skipped so that
                    // extra server fields do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BusinessListResult(
                businessCodes = businessCodes,
                categoryList = categoryList,
                roomInfo = roomInfo
        )
    }

    override fun toJson(writer: JsonWriter, result: BusinessListResult?) {
        if (result == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("businessCodes")
        listOfIntAdapter.toJson(writer, result.businessCodes)
        writer.name("categoryList")
        listOfRoomCategoryAdapter.toJson(writer, result.categoryList)
        // The JSON name is userRoomInfo even though the property is called roomInfo.
        writer.name("userRoomInfo")
        userRoomInfoAdapter.toJson(writer, result.roomInfo)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("BusinessListResult").append(')')
        }
    }
}
