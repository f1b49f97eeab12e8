/*
 * Moshi adapter for RoomUserInfoResult, in which roomUser is required and both tags are optional.
 * fromJson collects values by key, skips unknown keys, then checks roomUser after the object ends.
 * toJson writes roomUser, interestTag and hobbyTag in that order.
 */
package com.melnolia.channel.api.data

import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.account.ParentTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class RoomUserInfoResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomUserInfoResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("roomUser", "interestTag",
      "hobbyTag")

  private val roomUserAdapter: JsonAdapter<RoomUser> =
      moshi.adapter<RoomUser>(RoomUser::class.java, emptySet(), "roomUser")

  /**
   * interestTag and hobbyTag are both ParentTag?, so one adapter decodes and encodes both.
   */
  private val parentTagAdapter: JsonAdapter<ParentTag?> =
      moshi.adapter<ParentTag?>(ParentTag::class.java, emptySet(), "interestTag")

  override fun fromJson(reader: JsonReader): RoomUserInfoResult {
    var roomUser: RoomUser? = null
    var interestTag: ParentTag? = null
    var hobbyTag: ParentTag? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A roomUser key whose value decodes to null throws here at once, since the field is
        // non-null in RoomUserInfoResult.
        0 -> roomUser = roomUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomUser",
            "roomUser", reader)
        1 -> interestTag = parentTagAdapter.fromJson(reader)
        2 -> hobbyTag = parentTagAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoomUserInfoResult(
        roomUser = roomUser ?: throw Util.missingProperty("roomUser", "roomUser", reader),
        interestTag = interestTag,
        hobbyTag = hobbyTag
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomUserInfoResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomUser")
    roomUserAdapter.toJson(writer, value_.roomUser)
    writer.name("interestTag")
    parentTagAdapter.toJson(writer, value_.interestTag)
    writer.name("hobbyTag")
    parentTagAdapter.toJson(writer, value_.hobbyTag)
    writer.endObject()
  }

  /**
   * Capacity 40 is 21 prefix characters, 18 for the name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RoomUserInfoResult").append(')') }
}
