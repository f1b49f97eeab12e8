/*
 * Reads and writes HotAlbumsResult as a JSON object with the keys hasNextPage and list, both of
 * them required. Unknown keys are skipped. A null for either key fails at once, and a missing key
 * fails after the object is closed. No default mask is kept because neither property declares a
 * default.
 */
package com.melnolia.mate.home.ui.album.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HotAlbumsResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HotAlbumsResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("hasNextPage", "list")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasNextPage")

  /**
   * Built from the parameterized type List<AlbumInfo>, so each element is read and written by
   * whatever adapter this Moshi instance supplies for AlbumInfo.
   */
  private val listOfAlbumInfoAdapter: JsonAdapter<List<AlbumInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AlbumInfo::class.java), emptySet(),
      "list")

  override fun fromJson(reader: JsonReader): HotAlbumsResult {
    var hasNextPage: Boolean? = null
    var list: List<AlbumInfo>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // If the key repeats, the last value read wins.
          hasNextPage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasNextPage",
              "hasNextPage", reader)
        }
        1 -> {
          list = listOfAlbumInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list",
              "list", reader)
        }
      }
    }
    reader.endObject()
    return HotAlbumsResult(
        hasNextPage = hasNextPage ?: throw Util.missingProperty("hasNextPage", "hasNextPage",
            reader),
        list = list ?: throw Util.missingProperty("list", "list", reader)
    )
  }

  /**
   * A null value throws unless the adapter is wrapped with nullSafe. Otherwise both keys are
   * written, in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value: HotAlbumsResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hasNextPage")
    booleanAdapter.toJson(writer, value.hasNextPage)
    writer.name("list")
    listOfAlbumInfoAdapter.toJson(writer, value.list)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("HotAlbumsResult").append(')') }
}
