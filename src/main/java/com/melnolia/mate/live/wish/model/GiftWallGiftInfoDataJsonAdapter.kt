/*
 * Converts GiftWallGiftInfoData to and from a JSON object with Moshi. It matches seven keys by
 * their position in the options table and passes each value to a shared nullable Long, Int or
 * String adapter. While reading, a bit mask records which keys appeared. If all seven appeared,
 * the normal constructor runs; otherwise a reflective constructor that also takes the mask is
 * used, and parameters whose bit is still set take their declared defaults. That constructor is
 * cached in a volatile field after its first lookup, and writing emits all seven keys in a fixed
 * order.
 */
package com.melnolia.mate.live.wish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * 收藏礼物信息
 */
class GiftWallGiftInfoDataJsonAdapter(moshi: Moshi) : JsonAdapter<GiftWallGiftInfoData>() {
  /**
   * Key order matters: selectName returns the index into this list, and both the when branches in
   * fromJson and the mask bits depend on these positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("giftId",
      "diamondsPrice",
      "giftType",
      "giftName",
      "iconUrl",
      "effects",
      "mp4Url")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet<Annotation>(), "giftId")

  /**
   * Shared by diamondsPrice and giftType.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet<Annotation>(), "diamondsPrice")

  /**
   * Shared by all four string fields.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet<Annotation>(), "giftName")

  /**
   * Volatile so that a constructor looked up on one thread is seen by others; a race at worst
   * repeats the lookup.
   */
  @Volatile
  private var constructorCache: Constructor<GiftWallGiftInfoData>? = null

  override fun fromJson(reader: JsonReader): GiftWallGiftInfoData {
    var giftId: Long? = null
    var diamondsPrice: Int? = null
    var giftType: Int? = null
    var giftName: String? = null
    var iconUrl: String? = null
    var effects: String? = null
    var mp4Url: String? = null
    // Starts with every bit set, and bit n is cleared when key n is read. A key whose JSON value
    // is null still clears its bit, so that null is passed to the constructor instead of being
    // replaced by a default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          giftId = this.longAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          diamondsPrice = this.intAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          giftType = this.intAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        3 -> {
          giftName = this.stringAdapter.fromJson(reader)
          mask = mask and 8.inv()
        }
        4 -> {
          iconUrl = this.stringAdapter.fromJson(reader)
          mask = mask and 16.inv()
        }
        5 -> {
          effects = this.stringAdapter.fromJson(reader)
          mask = mask and 32.inv()
        }
        6 -> {
          mp4Url = this.stringAdapter.fromJson(reader)
          mask = mask and 64.inv()
        }
        -1 -> {
          // Unknown keys are skipped with their values; a repeated known key overwrites the
          // earlier value and clears the same bit.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFF80 is -1 with the low seven bits cleared, meaning every key was seen. Example:
    // reading only giftId and giftName gives -1 & ~1 & ~8 = 0xFFFFFFF6, so the slow path runs.
    if (mask == 0xFFFFFF80.toInt()) {
      // All parameters present, we can take the fast road
      return GiftWallGiftInfoData(
          giftId = giftId,
          diamondsPrice = diamondsPrice,
          giftType = giftType,
          giftName = giftName,
          iconUrl = iconUrl,
          effects = effects,
          mp4Url = mp4Url
        )
    }

    // Taking the slow path, at most one constructor call and NO defaults reflection
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<GiftWallGiftInfoData> = this.constructorCache ?:
    GiftWallGiftInfoData::class.java.getDeclaredConstructor(
      Long::class.javaObjectType,
      Int::class.javaObjectType,
      Int::class.javaObjectType,
      String::class.java,
      String::class.java,
      String::class.java,
      String::class.java,
      Int::class.javaPrimitiveType,
      Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
    // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER parameter, and the bits still set in
    // mask tell the constructor which parameters to default.
    return localConstructor.newInstance(
      giftId,
      diamondsPrice,
      giftType,
      giftName,
      iconUrl,
      effects,
      mp4Url,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: GiftWallGiftInfoData?) {
    // Every property is written, including nulls; whether a null key actually appears depends on
    // the writer's serializeNulls setting.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("giftId")
    this.longAdapter.toJson(writer, value_.giftId)
    writer.name("diamondsPrice")
    this.intAdapter.toJson(writer, value_.diamondsPrice)
    writer.name("giftType")
    this.intAdapter.toJson(writer, value_.giftType)
    writer.name("giftName")
    this.stringAdapter.toJson(writer, value_.giftName)
    writer.name("iconUrl")
    this.stringAdapter.toJson(writer, value_.iconUrl)
    writer.name("effects")
    this.stringAdapter.toJson(writer, value_.effects)
    writer.name("mp4Url")
    this.stringAdapter.toJson(writer, value_.mp4Url)
    writer.endObject()
  }

  override fun toString(): String {
    // 42 is the exact length of the result: 21 characters of prefix, 20 for the class name and 1
    // for the closing parenthesis.
    return StringBuilder(42)
        .append("GeneratedJsonAdapter(").append("GiftWallGiftInfoData").append(')')
        .toString()
  }
}
