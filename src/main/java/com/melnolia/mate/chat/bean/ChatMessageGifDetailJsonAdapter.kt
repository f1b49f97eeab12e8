/*
 * Converts ChatMessageGifDetail to and from JSON objects by field name. fromJson matches each name
 * to its index in options and reads the value through one of two delegate adapters: the Int
 * adapter for giftId and sum, the String adapter for giftName and iconUrl. Unknown names are
 * skipped, and absent fields stay null. toJson always writes all four names, including null
 * values.
 */
package com.melnolia.mate.chat.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChatMessageGifDetailJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageGifDetail>() {
  /**
   * The order of these names fixes the indices 0 to 3 used by the when branches in fromJson, so
   * reordering them means changing those branches too.
   */
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("giftId", "giftName", "iconUrl",
      "sum")

  @JvmField
  val giftIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "giftId")

  @JvmField
  val giftNameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "giftName")

  override fun fromJson(reader: JsonReader): ChatMessageGifDetail {
    reader.beginObject()
    var giftId: Int? = null
    var giftName: String? = null
    var iconUrl: String? = null
    var sum: Int? = null
    while (reader.hasNext()) {
      // selectName returns -1 for a name not in options. For example, {"sum":3,"extra":1} yields
      // sum 3 with the other three fields null.
      when (reader.selectName(options)) {
        0 -> giftId = giftIdAdapter.fromJson(reader)
        1 -> giftName = giftNameAdapter.fromJson(reader)
        2 -> iconUrl = giftNameAdapter.fromJson(reader)
        3 -> sum = giftIdAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChatMessageGifDetail(
        giftId = giftId,
        giftName = giftName,
        iconUrl = iconUrl,
        sum = sum
    )
  }

  override fun toJson(writer: JsonWriter, value: ChatMessageGifDetail?) {
    // Only non-null values are accepted here; a nullable value needs the adapter wrapped with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("giftId")
    giftIdAdapter.toJson(writer, value.giftId)
    writer.name("giftName")
    giftNameAdapter.toJson(writer, value.giftName)
    writer.name("iconUrl")
    giftNameAdapter.toJson(writer, value.iconUrl)
    writer.name("sum")
    giftIdAdapter.toJson(writer, value.sum)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ChatMessageGifDetail").append(')') }
}
