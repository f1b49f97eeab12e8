/*
 * Converts JudgeNoviceGifResult to and from a JSON object through Moshi. fromJson records in a bit
 * mask whether diNumber was read. It then calls either the primary constructor or, by reflection,
 * the Kotlin default-argument constructor, so that an absent diNumber takes its declared default.
 * That constructor is looked up once and kept in constructorRef.
 */
package com.melnolia.mate.ui.login.country.bean

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class JudgeNoviceGifResultJsonAdapter(moshi: Moshi) : JsonAdapter<JudgeNoviceGifResult>() {
  /**
   * Key order fixes the indices that selectName returns, 0 to 2, in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("detailedLeveOne", "detailedLeveTwo", "diNumber")

  private val stringAdapter: JsonAdapter<String>

  private val intAdapter: JsonAdapter<Int>

  /**
   * Volatile so that a constructor cached by one thread is visible to others; a race only repeats
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<JudgeNoviceGifResult>? = null

  init {
    val types = emptySet<Annotation>()
    stringAdapter = moshi.adapter(String::class.java, types, "detailedLeveOne")
    intAdapter = moshi.adapter(Int::class.javaPrimitiveType, types, "diNumber")
  }

  override fun toString(): String {
    return buildString(42) {
        append("GeneratedJsonAdapter(").append("JudgeNoviceGifResult").append(')')
      }
    }

  override fun fromJson(reader: JsonReader): JudgeNoviceGifResult {
    var result0: String? = null
    var result1: String? = null
    var result2: Int? = 0
    // A set bit marks a parameter left to its default, and -1 starts with every bit set.
    var mask0 = -1
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> result0 = stringAdapter.fromJson(reader)
        1 -> result1 = stringAdapter.fromJson(reader)
        2 -> {
          // A JSON null for diNumber throws instead of falling back to the default.
          result2 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("diNumber", "diNumber", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // Only bit 2 is ever cleared, so mask0 equals 0xfffffffb exactly when diNumber was read.
    if (mask0 == 0xfffffffb.toInt()) {
      return JudgeNoviceGifResult(
        detailedLeveOne = result0,
        detailedLeveTwo = result1,
        diNumber = result2!!

      )

    } else  {
      // Reached when diNumber was absent: mask0 is still -1, so the placeholder 0 in result2 is
      // ignored and the constructor applies the default.
      val localConstructor: Constructor<JudgeNoviceGifResult>? = constructorRef
        ?: JudgeNoviceGifResult::class.java.getDeclaredConstructor(
        String::class.java,
        String::class.java,
        Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
      return localConstructor!!.newInstance(
        result0,
        result1,
        result2,
        mask0, null
      )
    }
  }

  /**
   * A null value throws, so callers that must write null wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: JudgeNoviceGifResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("detailedLeveOne")
    stringAdapter.toJson(writer, value_.detailedLeveOne)
    writer.name("detailedLeveTwo")
    stringAdapter.toJson(writer, value_.detailedLeveTwo)
    writer.name("diNumber")
    intAdapter.toJson(writer, value_.diNumber)
    writer.endObject()
  }
}
