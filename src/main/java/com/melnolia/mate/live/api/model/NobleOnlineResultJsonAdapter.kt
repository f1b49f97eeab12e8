/*
 * Converts NobleOnlineResult to and from a JSON object whose keys are "users" and "records". Both
 * keys hold lists of UserOnline and are handled by one list adapter taken from the Moshi instance.
 * Reading matches each name against a prebuilt options table and skips any name it does not know.
 * Writing always emits both keys in a fixed order.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class NobleOnlineResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NobleOnlineResult>() {
  /**
   * The indices of these names (0 and 1) select the branches in fromJson, so the order here must
   * stay in step with those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("users", "records")

  private val usersAdapter: JsonAdapter<List<UserOnline>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserOnline::class.java),
      emptySet(), "users")

  override fun fromJson(reader: JsonReader): NobleOnlineResult {
    var users: List<UserOnline>? = null
    var records: List<UserOnline>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> users = usersAdapter.fromJson(reader)
        // Both fields have the same List<UserOnline> type, so they share usersAdapter. A key
        // missing from the input leaves its field null.
        1 -> records = usersAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NobleOnlineResult(
        users = users,
        records = records
    )
  }

  override fun toJson(writer: JsonWriter, value: NobleOnlineResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("users")
    usersAdapter.toJson(writer, value.users)
    writer.name("records")
    usersAdapter.toJson(writer, value.records)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("NobleOnlineResult").append(')') }
}
