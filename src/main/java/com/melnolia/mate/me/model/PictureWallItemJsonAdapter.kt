/*
 * Converts PictureWallItem objects to and from JSON through a String adapter obtained from Moshi.
 * fromJson reads only the image key, skipping any others, and leaves image null when that key is
 * absent. toJson always writes the image name and rejects a null item instead of writing JSON
 * null.
 */
package com.melnolia.mate.me.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PictureWallItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PictureWallItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("image")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "image")

  override fun fromJson(reader: JsonReader): PictureWallItem {
    var image: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> image = stringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return PictureWallItem(
        image = image
    )
  }

  override fun toJson(writer: JsonWriter, value: PictureWallItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    stringAdapter.toJson(writer, value.image)
    writer.endObject()
  }

  /**
   * Capacity 37 is the exact length of the result.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PictureWallItem").append(')') }
}
