/*
 * Converts Gift objects to and from JSON objects with Moshi, reading fifteen known keys and
 * skipping any others. fromJson gathers each value into a local and clears one bit of a mask for
 * each key it sees. If every key was present, it calls the Gift constructor directly. Otherwise it
 * uses a constructor found by reflection that takes the mask, so absent keys get the class's own
 * defaults. That constructor is looked up once and cached in a volatile field shared across calls,
 * and toJson writes all fifteen keys in a fixed order through the same delegate adapters.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class GiftJsonAdapter(moshi: Moshi) : JsonAdapter<Gift>() {
  /**
   * The position of each name here is the index selectName returns, and the when branches in
   * fromJson depend on that order; inserting or reordering a name shifts every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "giftType", "iconUrl",
      "giftName", "giftI18N", "effects", "diamondsPrice", "cornerIcon", "limitedTime", "sort",
      "validDay", "validSecond", "giftCount", "mp4Url", "validType")

  /**
   * Only the id adapter is typed non-null; the int, string and map adapters are nullable and each
   * is reused for every key of its type.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

  /**
   * Shared by giftType, diamondsPrice, sort, validSecond, giftCount and validType, so a JSON null
   * for any of them is stored as null.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "giftType")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "iconUrl")

  private val mapAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter<Map<String, String>?>(
      Types.newParameterizedType(MutableMap::class.java, String::class.java,
      String::class.java), emptySet(), "giftI18N")

  @Volatile
  private var constructorRef: Constructor<Gift>? = null

  /**
   * Reads one JSON object into a Gift. For example, if every key except sort is present, bit 9 of
   * mask0 stays set, so mask0 ends as 0xffff2200 instead of 0xffff2000 and the reflective path
   * runs.
   */
  override fun fromJson(reader: JsonReader): Gift {
    // id starts at 0L rather than null so the reflective call has a value for its primitive slot
    // when the key is absent; in that case its mask bit stays set.
    var id: Long? = 0L
    var giftType: Int? = null
    var iconUrl: String? = null
    var giftName: String? = null
    var giftI18N: Map<String, String>? = null
    var effects: String? = null
    var diamondsPrice: Int? = null
    var cornerIcon: String? = null
    var limitedTime: String? = null
    var sort: Int? = null
    var validDay: String? = null
    var validSecond: Int? = null
    var giftCount: Int? = null
    var mp4Url: String? = null
    var validType: Int? = null
    // Starts with every bit set; each known key clears its own bit, and bits 16 and up are never
    // touched.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A JSON null for id is rejected through unexpectedNull; a repeated key overwrites the
        // earlier value and clears the same bit again.
        0 -> {
          // id
          id = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          // giftType
          giftType = this.intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          // iconUrl
          iconUrl = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          // giftName
          giftName = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          // giftI18N
          giftI18N = this.mapAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          // effects
          effects = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          // diamondsPrice
          diamondsPrice = this.intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          // cornerIcon
          cornerIcon = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          // limitedTime
          limitedTime = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          // sort
          sort = this.intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          // validDay
          validDay = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          // validSecond
          validSecond = this.intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          // giftCount
          giftCount = this.intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          // mp4Url
          mp4Url = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        14 -> {
          // validType
          validType = this.intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well keeps the reader on the next name; unknown keys leave mask0
          // unchanged.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equality holds only when all fifteen keys were read, which clears bits 0 to 12, 14 and 15
    // while bit 13 and the high bits stay set.
    if (mask0 == 0xffff2000.toInt()) {
      // All parameters with reflection default values are present.
      return Gift(
          id = id!!,
          giftType = giftType,
          iconUrl = iconUrl,
          giftName = giftName,
          giftI18N = giftI18N,
          effects = effects,
          diamondsPrice = diamondsPrice,
          cornerIcon = cornerIcon,
          limitedTime = limitedTime,
          sort = sort,
          validDay = validDay,
          validSecond = validSecond,
          giftCount = giftCount,
          mp4Url = mp4Url,
          validType = validType
      )
    }
    // Reflection with all parameters, using masks and a marker for default constructor.
    val localConstructor: Constructor<Gift>? = this.constructorRef
    // The type list must match the declared constructor exactly, ending with the mask int and
    // Moshi's marker class, or getDeclaredConstructor throws NoSuchMethodException; the result is
    // stored for later calls.
    val constructor = localConstructor?: Gift::class.java.getDeclaredConstructor(Long::class.java,
        Int::class.javaObjectType, String::class.java, String::class.java, Map::class.java,
        String::class.java, Int::class.javaObjectType, String::class.java, String::class.java,
        Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
        Int::class.javaObjectType, Int::class.java, String::class.java, Int::class.javaObjectType,
        Boolean::class.java, Boolean::class.java, Boolean::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER)
    .also { this.constructorRef = it }
    // Arguments follow the order of the parameter types looked up above; mask0 tells the
    // constructor which arguments to replace with defaults, and the trailing null fills the marker
    // slot.
    return constructor.newInstance(
        id,
        giftType,
        iconUrl,
        giftName,
        giftI18N,
        effects,
        diamondsPrice,
        cornerIcon,
        limitedTime,
        sort,
        validDay,
        validSecond,
        giftCount,
        0,
        mp4Url,
        validType,
        false,
        false,
        false,
        mask0,
        null
    )
  }

  /**
   * Passes every property, null or not, to its delegate in the same order as options; a null Gift
   * throws, so callers that need null support wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Gift?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.longAdapter.toJson(writer, value_.id)
    writer.name("giftType")
    this.intAdapter.toJson(writer, value_.giftType)
    writer.name("iconUrl")
    this.stringAdapter.toJson(writer, value_.iconUrl)
    writer.name("giftName")
    this.stringAdapter.toJson(writer, value_.giftName)
    writer.name("giftI18N")
    this.mapAdapter.toJson(writer, value_.giftI18N)
    writer.name("effects")
    this.stringAdapter.toJson(writer, value_.effects)
    writer.name("diamondsPrice")
    this.intAdapter.toJson(writer, value_.diamondsPrice)
    writer.name("cornerIcon")
    this.stringAdapter.toJson(writer, value_.cornerIcon)
    writer.name("limitedTime")
    this.stringAdapter.toJson(writer, value_.limitedTime)
    writer.name("sort")
    this.intAdapter.toJson(writer, value_.sort)
    writer.name("validDay")
    this.stringAdapter.toJson(writer, value_.validDay)
    writer.name("validSecond")
    this.intAdapter.toJson(writer, value_.validSecond)
    writer.name("giftCount")
    this.intAdapter.toJson(writer, value_.giftCount)
    writer.name("mp4Url")
    this.stringAdapter.toJson(writer, value_.mp4Url)
    writer.name("validType")
    this.intAdapter.toJson(writer, value_.validType)
    writer.endObject()
  }

  /**
   * The capacity of 26 is the exact length of GeneratedJsonAdapter(Gift).
   */
  override fun toString(): String = buildString(26) {
    append("GeneratedJsonAdapter(").append("Gift").append(')')
  }
}
