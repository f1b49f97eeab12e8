/*
 * Reads and writes StatisticsDataResult as a JSON object with the keys numberOfCalls,
 * secondOfCalls and todayProfit. fromJson records in a bit mask which keys arrived. If all three
 * arrived, it calls the primary constructor. Otherwise it calls Kotlin's defaults constructor
 * through reflection, so that absent fields take their declared defaults. That constructor is
 * looked up once and kept in constructorRef.
 */
package com.melnolia.mate.host.bean

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StatisticsDataResultJsonAdapter(moshi: Moshi) : JsonAdapter<StatisticsDataResult>() {
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("numberOfCalls", "secondOfCalls",
            "todayProfit")

  /**
   * Set by the first read that lacks a key. It is volatile so that other threads see the stored
   * reference.
   */
  @Volatile
  @JvmField
  var constructorRef: Constructor<StatisticsDataResult>? = null

  @JvmField
  val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "numberOfCalls")

  @JvmField
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "todayProfit")

  @Suppress("MayBeConstant", "UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): StatisticsDataResult {
    var numberOfCalls: Int = 0

    var secondOfCalls: Int = 0

    var todayProfit: String? = null

    // All bits start set. Bits 0, 1 and 2 are cleared when numberOfCalls, secondOfCalls and
    // todayProfit are read, and a bit that is still set means the constructor uses that field's
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          val value = intAdapter.fromJson(reader)
          // An explicit JSON null is rejected because the field is a non-null Int. The thrown
          // error names the field and the reader path.
          if (value == null) {
            throw Util.unexpectedNull("numberOfCalls", "numberOfCalls", reader)
          } else {
            numberOfCalls = value
            mask0 = mask0 and 1.inv()
          }
        }
        1 -> {
          val value = intAdapter.fromJson(reader)
          if (value == null) {
            throw Util.unexpectedNull("secondOfCalls", "secondOfCalls", reader)
          } else {
            secondOfCalls = value
            mask0 = mask0 and 2.inv()
          }
        }
        2 -> {
          val value = stringAdapter.fromJson(reader)
          if (value == null) {
            throw Util.unexpectedNull("todayProfit", "todayProfit", reader)
          } else {
            todayProfit = value
            mask0 = mask0 and 4.inv()
          }
        }
      }
    }
    reader.endObject()
    // -8 is -1 with its low three bits cleared, so every key was present and no default is needed.
    if (mask0 == -8) {
      // Reaching here means bit 2 was cleared, which happens only after a non-null string was
      // stored, so the cast holds.
      todayProfit = todayProfit as String
      return StatisticsDataResult(
          numberOfCalls = numberOfCalls,
          secondOfCalls = secondOfCalls,
          todayProfit = todayProfit
      )
    } else {
      val localConstructor: Constructor<StatisticsDataResult>? = this.constructorRef
          ?: StatisticsDataResult::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
            }
      // For example, if only numberOfCalls is present, mask0 is -2, so secondOfCalls becomes 0 and
      // todayProfit becomes "0" even though null is passed for it. The trailing null fills the
      // marker parameter.
      return localConstructor!!.newInstance(
          numberOfCalls,
          secondOfCalls,
          todayProfit,
          mask0,
          null
      )
    }
  }

  @Suppress("MayBeConstant", "UNCHECKED_CAST")
  override fun toJson(writer: JsonWriter, value_: StatisticsDataResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("numberOfCalls")
    intAdapter.toJson(writer, value_.numberOfCalls)
    writer.name("secondOfCalls")
    intAdapter.toJson(writer, value_.secondOfCalls)
    writer.name("todayProfit")
    stringAdapter.toJson(writer, value_.todayProfit)
    writer.endObject()
  }

  /**
   * 42 = 21 + 20 + 1 characters.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("StatisticsDataResult").append(')')
    }
}
