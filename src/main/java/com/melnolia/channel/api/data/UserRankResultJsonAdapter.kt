/*
 * Reads and writes UserRankResult as JSON with Moshi. One Int adapter serves the four paging
 * counters, and a List<RoomUser> adapter handles records. fromJson keeps each field in a nullable
 * local while it scans the object and skips unknown keys. It builds the result only after
 * endObject, so all five keys must be present and non-null. toJson writes the keys in the same
 * fixed order.
 */
package com.melnolia.channel.api.data

import com.melnolia.channel.model.data.RoomUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserRankResultJsonAdapter(moshi: Moshi) : JsonAdapter<UserRankResult>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("current", "pages", "size", "total", "records")

  /**
   * It is created with the key current but is reused for pages, size and total, since all four are
   * plain Int values.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      emptySet(), "current")

  /**
   * Types.newParameterizedType builds the List<RoomUser> type so Moshi can resolve an element
   * adapter for RoomUser. With List::class alone, the type argument would be lost at runtime.
   */
  private val recordsAdapter: JsonAdapter<List<RoomUser>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RoomUser::class.java),
          emptySet(), "records")

  override fun fromJson(reader: JsonReader): UserRankResult {
    var current: Int? = null
    var pages: Int? = null
    var size: Int? = null
    var total: Int? = null
    var records: List<RoomUser>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow the options order: 0 for current, 1 for pages, 2 for size, 3 for total and
      // 4 for records, with -1 for any other key.
      when (reader.selectName(options)) {
        0 -> current = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("current",
            "current", reader)
        1 -> pages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pages", "pages",
            reader)
        2 -> size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
            reader)
        3 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        4 -> records = recordsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("records",
            "records", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserRankResult(
        current = current ?: throw Util.missingProperty("current", "current", reader),
        pages = pages ?: throw Util.missingProperty("pages", "pages", reader),
        size = size ?: throw Util.missingProperty("size", "size", reader),
        total = total ?: throw Util.missingProperty("total", "total", reader),
        records = records ?: throw Util.missingProperty("records", "records", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: UserRankResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current")
    intAdapter.toJson(writer, value.current)
    writer.name("pages")
    intAdapter.toJson(writer, value.pages)
    writer.name("size")
    intAdapter.toJson(writer, value.size)
    writer.name("total")
    intAdapter.toJson(writer, value.total)
    writer.name("records")
    recordsAdapter.toJson(writer, value.records)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("UserRankResult").append(')')
    }
}
