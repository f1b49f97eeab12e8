/*
 * Maps JSON objects to BalanceDetailBean.BalanceBean.DetailInfo and back. fromJson reads each
 * known key through one shared Int? or String? adapter and tracks in a bit mask which keys
 * appeared. When every key was seen it calls the plain constructor; otherwise it calls a
 * constructor found by reflection that applies defaults for the missing keys. toJson writes all
 * six keys in a fixed order.
 */
package com.melnolia.mate.me.bean

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BalanceDetailBean_BalanceBean_DetailInfoJsonAdapter(moshi: Moshi) :
  JsonAdapter<BalanceDetailBean.BalanceBean.DetailInfo>() {
  /**
   * fromJson switches on each name's index in this list, so the order here must match the when
   * branches and the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("giftId", "giftName", "giftNum",
      "orderNumber", "targetName", "targetNumber")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "giftId")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "giftName")

  /**
   * This is filled on the first use of the defaults path. If two threads miss the cache together,
   * each looks the constructor up and stores an equivalent result.
   */
  @Volatile
  private var constructorRef:
      Constructor<BalanceDetailBean.BalanceBean.DetailInfo>? = null

  override fun fromJson(reader: JsonReader): BalanceDetailBean.BalanceBean.DetailInfo {
    var result0: Int? = null
    var result1: String? = null
    var result2: Int? = null
    var result3: String? = null
    var result4: String? = null
    var result5: String? = null
    // The mask starts with all bits set, and each key found clears its own bit, from bit 0 for
    // giftId through bit 5 for targetNumber. A key given as JSON null still clears its bit, so
    // that property gets null rather than its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          result0 = integerAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          result1 = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          result2 = integerAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          result3 = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          result4 = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          result5 = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals 0xffffffc0 only when all six low bits are cleared. For example, a body with
    // just giftId and giftName leaves the mask at 0xfffffffc, so the else path runs and the
    // constructor fills in defaults for the four bits still set.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BalanceDetailBean.BalanceBean.DetailInfo(
        result0,
        result1,
        result2,
        result3,
        result4,
        result5
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      return (constructorRef ?:
          BalanceDetailBean.BalanceBean.DetailInfo::class.java.getDeclaredConstructor(
              java.lang.Integer::class.javaObjectType, java.lang.String::class.java,
              java.lang.Integer::class.javaObjectType, java.lang.String::class.java,
              java.lang.String::class.java, java.lang.String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }).newInstance(
          result0,
          result1,
          result2,
          result3,
          result4,
          result5,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: BalanceDetailBean.BalanceBean.DetailInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("giftId")
    integerAdapter.toJson(writer, value.giftId)
    writer.name("giftName")
    stringAdapter.toJson(writer, value.giftName)
    writer.name("giftNum")
    integerAdapter.toJson(writer, value.giftNum)
    writer.name("orderNumber")
    stringAdapter.toJson(writer, value.orderNumber)
    writer.name("targetName")
    stringAdapter.toJson(writer, value.targetName)
    writer.name("targetNumber")
    stringAdapter.toJson(writer, value.targetNumber)
    writer.endObject()
  }

  override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("BalanceDetailBean.BalanceBean.DetailInfo")
      append(')')
    }
}
