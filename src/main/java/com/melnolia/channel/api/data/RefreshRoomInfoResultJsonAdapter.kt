/*
 * Converts between the room-refresh JSON payload and RefreshRoomInfoResult with Moshi. The reader
 * matches each key against a fixed option list, passes the value to the adapter for that field's
 * type, and builds the result once the object closes. The writer emits the same four keys in the
 * same order. Every field is nullable, so absent keys stay null and no key is required.
 */
package com.melnolia.channel.api.data

import com.melnolia.channel.model.data.RoomUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet

class RefreshRoomInfoResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RefreshRoomInfoResult>() {
  /**
   * selectName returns the index of the matched name in this list, so this order must match the 0
   * to 3 branches in fromJson and the keys written in toJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("chatRoomStatusVO", "currentUser",
      "micUsers", "seatInfos")

  private val chatRoomStatusAdapter: JsonAdapter<ChatRoomStatus?> =
      moshi.adapter<ChatRoomStatus?>(ChatRoomStatus::class.java, emptySet(), "chatRoomStatus")

  private val currentUserAdapter: JsonAdapter<RoomUser?> =
      moshi.adapter<RoomUser?>(RoomUser::class.java, emptySet(), "currentUser")

  private val seatUserListAdapter: JsonAdapter<List<RoomUser>?> =
      moshi.adapter<List<RoomUser>?>(Types.newParameterizedType(List::class.java,
      RoomUser::class.java), emptySet(), "seatUserList")

  private val seatInfoListAdapter: JsonAdapter<List<SeatInfo>?> =
      moshi.adapter<List<SeatInfo>?>(Types.newParameterizedType(List::class.java,
      SeatInfo::class.java), emptySet(), "seatInfoList")

  override fun fromJson(reader: JsonReader): RefreshRoomInfoResult {
    var chatRoomStatus: ChatRoomStatus? = null
    var currentUser: RoomUser? = null
    var seatUserList: List<RoomUser>? = null
    var seatInfoList: List<SeatInfo>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A key seen twice overwrites the earlier value, so the last one wins. A key not in options
      // gives -1, and its name and value are skipped.
      when (reader.selectName(options)) {
        0 -> chatRoomStatus = chatRoomStatusAdapter.fromJson(reader)
        1 -> currentUser = currentUserAdapter.fromJson(reader)
        2 -> seatUserList = seatUserListAdapter.fromJson(reader)
        3 -> seatInfoList = seatInfoListAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RefreshRoomInfoResult(
        chatRoomStatus = chatRoomStatus,
        currentUser = currentUser,
        seatUserList = seatUserList,
        seatInfoList = seatInfoList
    )
  }

  override fun toJson(writer: JsonWriter, value_: RefreshRoomInfoResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("chatRoomStatusVO")
    chatRoomStatusAdapter.toJson(writer, value_.chatRoomStatus)
    writer.name("currentUser")
    currentUserAdapter.toJson(writer, value_.currentUser)
    writer.name("micUsers")
    seatUserListAdapter.toJson(writer, value_.seatUserList)
    writer.name("seatInfos")
    seatInfoListAdapter.toJson(writer, value_.seatInfoList)
    writer.endObject()
  }

  /**
   * Capacity 43 is the exact length: 21 for the prefix, 21 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("RefreshRoomInfoResult").append(')') }
}
