/*
 * Reads and writes RoomStatisticsResult as Moshi JSON with the keys onlineCount, wealthRankUsers
 * and roomDiamonds. fromJson fills three nullable locals from matched keys and skips any other
 * key. toJson writes the three keys back in the same order.
 */
package com.melnolia.channel.api.data

import com.melnolia.channel.model.data.RoomUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet

class RoomStatisticsResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomStatisticsResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("onlineCount", "wealthRankUsers",
      "roomDiamonds")

  /**
   * This one Int? adapter serves both onlineCount and roomDiamonds, since both are nullable Int,
   * so there is no separate roomDiamonds adapter.
   */
  private val onlineCountAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "onlineCount")

  private val rankUsersAdapter: JsonAdapter<List<RoomUser>?> =
      moshi.adapter<List<RoomUser>?>(Types.newParameterizedType(List::class.java,
      RoomUser::class.java), emptySet(), "rankUsers")

  override fun fromJson(reader: JsonReader): RoomStatisticsResult {
    var onlineCount: Int? = null
    var rankUsers: List<RoomUser>? = null
    var roomDiamonds: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> onlineCount = onlineCountAdapter.fromJson(reader)
        1 -> rankUsers = rankUsersAdapter.fromJson(reader)
        // Index 2 is roomDiamonds, third in options, and it is decoded through the shared Int?
        // adapter.
        2 -> roomDiamonds = onlineCountAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoomStatisticsResult(
        onlineCount = onlineCount,
        rankUsers = rankUsers,
        roomDiamonds = roomDiamonds
    )
  }

  /**
   * A null result is rejected here. Writing a nullable value needs the nullSafe wrapper named in
   * the message.
   */
  override fun toJson(writer: JsonWriter, value_: RoomStatisticsResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("onlineCount")
    onlineCountAdapter.toJson(writer, value_.onlineCount)
    writer.name("wealthRankUsers")
    rankUsersAdapter.toJson(writer, value_.rankUsers)
    writer.name("roomDiamonds")
    onlineCountAdapter.toJson(writer, value_.roomDiamonds)
    writer.endObject()
  }

  /**
   * Capacity 42 equals 21 prefix characters, 20 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RoomStatisticsResult").append(')') }
}
