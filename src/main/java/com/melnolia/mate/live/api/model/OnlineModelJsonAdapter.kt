/*
 * Converts OnlineModel to and from a JSON object with a required integer "num" and an optional
 * "users" list of UserOnline. fromJson collects values in nullable locals and skips unknown keys.
 * It checks that num was present only after the whole object has been read. toJson writes num
 * first, then users.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OnlineModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OnlineModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("num", "users")

  private val numAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "num")

  private val usersAdapter: JsonAdapter<List<UserOnline>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserOnline::class.java),
      emptySet(), "users")

  override fun fromJson(reader: JsonReader): OnlineModel {
    var num: Int? = null
    var users: List<UserOnline>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for num throws immediately. Users has no such check and may stay null.
          num = numAdapter.fromJson(reader) ?: throw Util.unexpectedNull("num", "num", reader)
        }
        1 -> users = usersAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OnlineModel(
        num = num ?: throw Util.missingProperty("num", "num", reader),
        users = users
    )
  }

  override fun toJson(writer: JsonWriter, value: OnlineModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("num")
    numAdapter.toJson(writer, value.num)
    writer.name("users")
    usersAdapter.toJson(writer, value.users)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("OnlineModel").append(')') }
}
