/*
 * Maps GiftWallTopData to and from JSON with Moshi. giftCount is read through a primitive long
 * adapter and rejected when its value is null, while needMore may be null. A two-bit mask tracks
 * which keys appeared. With both present the constructor is called directly; otherwise a cached
 * reflective constructor receives the mask, so a missing key takes the class default.
 */
package com.melnolia.mate.live.wish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * 收藏礼物数据
 */
class GiftWallTopDataJsonAdapter(moshi: Moshi) : JsonAdapter<GiftWallTopData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("giftCount",
      "needMore")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet<Annotation>(), "giftCount")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet<Annotation>(), "needMore")

  @Volatile
  private var constructorCache: Constructor<GiftWallTopData>? = null

  override fun fromJson(reader: JsonReader): GiftWallTopData {
    // The 0 is only a placeholder: if the key never appears, its bit stays set and the constructor
    // supplies its own default.
    var giftCount: Long? = 0
    var needMore: Boolean? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          giftCount = this.longAdapter.fromJson(reader)
          // A JSON null for giftCount fails here instead of becoming 0.
          if (giftCount == null) {
            throw Util.unexpectedNull("giftCount", "giftCount", reader)
          }

          mask = mask and 1.inv()
        }
        1 -> {
          needMore = this.booleanAdapter.fromJson(reader)
          // The bit is cleared even for a null value, so an explicit null reaches the constructor
          // as null.
          mask = mask and 2.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFC is -1 with its two lowest bits cleared. Example: with only needMore present the
    // mask is 0xFFFFFFFD, so the slow path builds the object with the default giftCount.
    if (mask == 0xFFFFFFFC.toInt()) {
      // All parameters present, we can take the fast road
      return GiftWallTopData(
          giftCount = giftCount!!,
          needMore = needMore
        )
    }

    // Taking the slow path, at most one constructor call and NO defaults reflection
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<GiftWallTopData> = this.constructorCache ?:
    GiftWallTopData::class.java.getDeclaredConstructor(
      Long::class.javaPrimitiveType,
      Boolean::class.javaObjectType,
      Int::class.javaPrimitiveType,
      Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
    // giftCount is passed boxed here, and reflection unboxes it for the primitive long parameter.
    return localConstructor.newInstance(
      giftCount,
      needMore,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: GiftWallTopData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("giftCount")
    this.longAdapter.toJson(writer, value_.giftCount)
    writer.name("needMore")
    this.booleanAdapter.toJson(writer, value_.needMore)
    writer.endObject()
  }

  override fun toString(): String {
    // 37 is 21 characters of prefix, 15 for the class name and 1 for the closing parenthesis.
    return StringBuilder(37)
        .append("GeneratedJsonAdapter(").append("GiftWallTopData").append(')').toString()
  }
}
