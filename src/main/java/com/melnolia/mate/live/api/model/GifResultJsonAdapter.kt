/*
 * Reads and writes GifResult for Moshi. fromJson clears one mask bit for each property it finds.
 * If both properties are found, it calls the primary constructor directly. Otherwise it calls the
 * defaults constructor, which is looked up by reflection once and then cached, so absent
 * properties take their declared zero defaults.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class GifResultJsonAdapter(moshi: Moshi) : JsonAdapter<GifResult>() {
  private val options = JsonReader.Options.of("logId", "succeedCount")

  private val nullableLongAdapter = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "logId")
  private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "succeedCount")

  /**
   * This is set after the first lookup, from whichever thread ran it; two racing threads may each
   * do the lookup, which only repeats the same reflection.
   */
  @Volatile
  private var constructorRef: Constructor<GifResult>? = null

  override fun fromJson(reader: JsonReader): GifResult {
    reader.beginObject()
    var logId: Long? = null
    var succeedCount: Int? = null
    // A bit still set in mask marks a property absent from the JSON.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          logId = nullableLongAdapter.fromJson(reader)
          // The bit clears even when the JSON value is null, so an explicit null stays null and
          // does not become the default zero.
          mask = mask and 1.inv()
        }
        1 -> {
          succeedCount = nullableIntAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bits 1 and 2 cleared is -4. If only logId appears, mask stays at -2 and the defaults
    // path runs, so succeedCount becomes 0.
    if (mask == -4) {
      return GifResult(
          logId = logId,
          succeedCount = succeedCount
      )
    }
    // Missing properties get their defaults through the synthetic defaults constructor.
    val localConstructor: Constructor<GifResult> = this.constructorRef
        ?: GifResult::class.java.getDeclaredConstructor(Long::class.javaObjectType, Int::class.javaObjectType,
            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter, which only distinguishes the defaults
    // constructor's signature.
    return localConstructor.newInstance(logId, succeedCount, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: GifResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("logId")
    nullableLongAdapter.toJson(writer, value.logId)
    writer.name("succeedCount")
    nullableIntAdapter.toJson(writer, value.succeedCount)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("GifResult").append(')')
    }
}
