/*
 * Converts JSON objects to TagIdEntry and back. It reads parentVo through a ParentTag adapter and
 * allLists through a List<ParentTag> adapter built with Types.newParameterizedType. Because
 * allLists cannot be null, fromJson rejects it in two cases: when the key carries JSON null, and
 * when the object ends without it.
 */
package com.melnolia.mate.me.bean

import com.melnolia.mate.account.ParentTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TagIdEntryJsonAdapter(moshi: Moshi) : JsonAdapter<TagIdEntry>() {
  private val options: JsonReader.Options = JsonReader.Options.of("parentVo", "allLists")

  private val parentTagAdapter: JsonAdapter<ParentTag?> = moshi.adapter(ParentTag::class.java,
      emptySet(), "parentVo")

  private val parentTagListAdapter: JsonAdapter<List<ParentTag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ParentTag::class.java),
          emptySet(), "allLists")

  override fun fromJson(reader: JsonReader): TagIdEntry {
    var result0: ParentTag? = null
    var result1: List<ParentTag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> result0 = parentTagAdapter.fromJson(reader)
        // An explicit null for allLists fails at once through unexpectedNull, which reports it
        // with the reader's path.
        1 -> result1 = parentTagListAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("allLists", "allLists", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This runs after endObject, so a missing allLists is reported by missingProperty only once
    // the whole object has been consumed, while an absent parentVo simply stays null.
    return TagIdEntry(
        result0,
        result1 ?: throw Util.missingProperty("allLists", "allLists", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TagIdEntry?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("parentVo")
    parentTagAdapter.toJson(writer, value.parentVo)
    writer.name("allLists")
    parentTagListAdapter.toJson(writer, value.allLists)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("TagIdEntry").append(')')
    }
}
