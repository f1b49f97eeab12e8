/*
 * Maps LiveMicInfo to and from a JSON object with five optional keys. fromJson reads them in any
 * order, skips unknown keys and leaves absent ones null, then calls the constructor with named
 * arguments. toJson always writes all five keys.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class LiveMicInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LiveMicInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("startAccountId", "startNumber", "acceptNumber",
      "startNickName", "startAvatarUrl")
  /**
   * javaObjectType asks for the boxed Integer adapter, so a JSON null gives null instead of
   * failing.
   */
  private val startAccountIdAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "startAccountId")
  /**
   * One String adapter serves all four string fields; "startNumber" is only the name it was
   * requested under.
   */
  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "startNumber")

  override fun fromJson(reader: JsonReader): LiveMicInfo {
    var startAccountId: Int? = null
    var startNumber: String? = null
    var acceptNumber: String? = null
    var startNickName: String? = null
    var startAvatarUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> 			startAccountId = startAccountIdAdapter.fromJson(reader)
        1 -> 			startNumber = stringAdapter.fromJson(reader)
        2 -> 			acceptNumber = stringAdapter.fromJson(reader)
        3 -> 			startNickName = stringAdapter.fromJson(reader)
        4 -> 			startAvatarUrl = stringAdapter.fromJson(reader)
        -1 -> { 			reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field has a default, so no mask is kept and absent values go in as null.
    return LiveMicInfo(
        startAccountId = startAccountId,
        startNumber = startNumber,
        acceptNumber = acceptNumber,
        startNickName = startNickName,
        startAvatarUrl = startAvatarUrl
    )
  }

  override fun toJson(writer: JsonWriter, value: LiveMicInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("startAccountId")
    startAccountIdAdapter.toJson(writer, value.startAccountId)
    writer.name("startNumber")
    stringAdapter.toJson(writer, value.startNumber)
    writer.name("acceptNumber")
    stringAdapter.toJson(writer, value.acceptNumber)
    writer.name("startNickName")
    stringAdapter.toJson(writer, value.startNickName)
    writer.name("startAvatarUrl")
    stringAdapter.toJson(writer, value.startAvatarUrl)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(LiveMicInfo)"
}
