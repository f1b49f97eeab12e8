/*
 * Reads and writes GiftWallSettings as JSON with Moshi, matching three keys by their position in
 * the options table. Every constructor parameter is nullable, so a missing key simply stays null
 * and the constructor is called directly, with no mask or reflection. The list key is handed to
 * whatever adapter Moshi supplies for a List of GiftWallUseItemData, so item parsing happens
 * there.
 */
package com.melnolia.mate.live.wish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * 收藏礼物配置数据
 */
class GiftWallSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<GiftWallSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("giftWallId",
      "giftWallMaxCount",
      "list")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet<Annotation>(), "giftWallId")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet<Annotation>(), "giftWallMaxCount")

  /**
   * Built from a parameterized type so Moshi resolves the element type instead of treating it as a
   * raw List.
   */
  private val listAdapter: JsonAdapter<List<GiftWallUseItemData>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GiftWallUseItemData::class.java),
      emptySet(), "list")

  override fun fromJson(reader: JsonReader): GiftWallSettings {
    var giftWallId: Long? = null
    var giftWallMaxCount: Int? = null
    var list: List<GiftWallUseItemData>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The index matches the options order; -1 means an unknown key, which is skipped together
      // with its value. A repeated key keeps its last value.
      when (reader.selectName(this.options)) {
        0 -> giftWallId = this.longAdapter.fromJson(reader)
        1 -> giftWallMaxCount = this.intAdapter.fromJson(reader)
        2 -> list = this.listAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GiftWallSettings(
        giftWallId = giftWallId,
        giftWallMaxCount = giftWallMaxCount,
        list = list
      )
  }

  override fun toJson(writer: JsonWriter, value_: GiftWallSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three keys are written; null properties may be dropped, depending on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("giftWallId")
    this.longAdapter.toJson(writer, value_.giftWallId)
    writer.name("giftWallMaxCount")
    this.intAdapter.toJson(writer, value_.giftWallMaxCount)
    writer.name("list")
    this.listAdapter.toJson(writer, value_.list)
    writer.endObject()
  }

  override fun toString(): String {
    // 38 is 21 characters of prefix, 16 for the class name and 1 for the closing parenthesis.
    return StringBuilder(38)
        .append("GeneratedJsonAdapter(").append("GiftWallSettings").append(')').toString()
  }
}
