/*
 * Converts CardMediaInfo objects to and from JSON. fromJson matches each key against options by
 * index, skips unknown keys, and fills nullable locals. Absent keys and JSON nulls therefore both
 * end up as null properties, and the constructor is always called directly. toJson writes all six
 * names in a fixed order through adapters resolved from Moshi at construction. It throws on a null
 * object instead of writing JSON null.
 */
package com.melnolia.mate.me.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CardMediaInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CardMediaInfo>() {
  /**
   * Each name's position is its index in the when below, from duration at 0 to width at 5, so the
   * two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("duration", "fileSize", "height",
      "type", "url", "width")

  /**
   * Shared by all five Int properties; the boxed type lets a JSON null read back as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "duration")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  override fun fromJson(reader: JsonReader): CardMediaInfo {
    var duration: Int? = null
    var fileSize: Int? = null
    var height: Int? = null
    var type: Int? = null
    var url: String? = null
    var width: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> duration = nullableIntAdapter.fromJson(reader)
        1 -> fileSize = nullableIntAdapter.fromJson(reader)
        2 -> height = nullableIntAdapter.fromJson(reader)
        3 -> type = nullableIntAdapter.fromJson(reader)
        4 -> url = nullableStringAdapter.fromJson(reader)
        5 -> width = nullableIntAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return CardMediaInfo(
        duration = duration,
        fileSize = fileSize,
        height = height,
        type = type,
        url = url,
        width = width
    )
  }

  override fun toJson(writer: JsonWriter, value: CardMediaInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("duration")
    nullableIntAdapter.toJson(writer, value.duration)
    writer.name("fileSize")
    nullableIntAdapter.toJson(writer, value.fileSize)
    writer.name("height")
    nullableIntAdapter.toJson(writer, value.height)
    writer.name("type")
    nullableIntAdapter.toJson(writer, value.type)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("width")
    nullableIntAdapter.toJson(writer, value.width)
    writer.endObject()
  }

  /**
   * Capacity 35 is the exact length of the result.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CardMediaInfo").append(')') }
}
