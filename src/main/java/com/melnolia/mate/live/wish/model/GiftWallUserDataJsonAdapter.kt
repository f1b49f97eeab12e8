/*
 * Converts GiftWallUserData to and from JSON with Moshi, reading five known keys and skipping the
 * rest. fromJson stores each value in a local and records in a bit mask which of the three
 * defaulted parameters appeared. If all three appeared it calls the constructor directly;
 * otherwise it calls the Kotlin defaults constructor with that mask, caching it after the first
 * reflective lookup. toJson writes all five keys in options order.
 */
package com.melnolia.mate.live.wish.model

import com.melnolia.mate.account.UserInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class GiftWallUserDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<GiftWallUserData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("count",
      "user", "needCountToTop", "needCountToLit", "needLit")

  /**
   * This is a boxed Integer adapter, so a JSON null is stored as null for each of the three count
   * fields.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "count")

  private val userInfoAdapter: JsonAdapter<UserInfo?> = moshi.adapter(UserInfo::class.java,
      emptySet(), "user")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "needLit")

  @Volatile
  private var constructorRef: Constructor<GiftWallUserData>? = null

  override fun fromJson(reader: JsonReader): GiftWallUserData {
    var count: Int? = null
    var user: UserInfo? = null
    var needCountToTop: Int? = null
    var needCountToLit: Int? = null
    var needLit: Boolean? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          count = intAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          user = userInfoAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          needCountToTop = intAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          // needCountToLit and needLit have no default in the data class, so they clear no bit,
          // and when absent they stay null and are passed as null.
          needCountToLit = intAdapter.fromJson(reader)
        }
        4 -> {
          needLit = booleanAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with bits 0 to 2 cleared, so this holds only when count, user and
    // needCountToTop were all read, since bits 3 and 4 are never cleared. Example: an object with
    // only count and needLit leaves mask0 at -2, so the reflective path below runs and user and
    // needCountToTop take their default of null.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters
      return GiftWallUserData(
          count = count,
          user = user,
          needCountToTop = needCountToTop,
          needCountToLit = needCountToLit,
          needLit = needLit)
    }
    // The signature is the five boxed field types, then an int for the mask and the marker type,
    // and the call below passes null for the marker.
    val localConstructor: Constructor<GiftWallUserData> = this.constructorRef
        ?: GiftWallUserData::class.java
            .getDeclaredConstructor(Int::class.javaObjectType, UserInfo::class.java,
                Int::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(count, user, needCountToTop, needCountToLit,
        needLit, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: GiftWallUserData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("user")
    userInfoAdapter.toJson(writer, value_.user)
    writer.name("needCountToTop")
    intAdapter.toJson(writer, value_.needCountToTop)
    writer.name("needCountToLit")
    intAdapter.toJson(writer, value_.needCountToLit)
    writer.name("needLit")
    booleanAdapter.toJson(writer, value_.needLit)
    writer.endObject()
  }

  /**
   * Capacity 38 is the exact length: 21 for the prefix, 16 for the class name and 1 for the
   * bracket.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("GiftWallUserData").append(')')
    }
}
