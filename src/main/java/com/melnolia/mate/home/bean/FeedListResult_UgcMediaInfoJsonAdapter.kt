/*
 * Converts FeedListResult.UgcMediaInfo to and from a JSON object with the keys url, height, width,
 * type, duration and fileSize, using Moshi adapters for nullable String, Int and Long values.
 * fromJson stores each key in a local and records which keys appeared in a bit mask. It then
 * builds the object with the plain constructor, or with a reflected Kotlin defaults constructor
 * cached in constructorRef when any key was absent. toJson writes all six keys back in a fixed
 * order.
 */
package com.melnolia.mate.home.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FeedListResult_UgcMediaInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeedListResult.UgcMediaInfo>() {
  /**
   * The order of these names sets the index that selectName returns, so url is 0 and fileSize is
   * 5. Reordering them means reordering the when branches and their mask bits as well.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "height", "width", "type",
      "duration", "fileSize")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "height")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "duration")

  @Volatile
  private var constructorRef: Constructor<FeedListResult.UgcMediaInfo>? = null

  override fun toString(): String = buildString(49) { append("GeneratedJsonAdapter(").append("FeedListResult.UgcMediaInfo").append(')') }

  override fun fromJson(reader: JsonReader): FeedListResult.UgcMediaInfo {
    var url: String? = null
    var height: Int? = null
    var width: Int? = null
    var type: String? = null
    var duration: Long? = null
    var fileSize: Long? = null
    // Starts with every bit set, and each key found clears its own bit, from url at bit 0 to
    // fileSize at bit 5. A bit left set marks a parameter that takes its default, and an explicit
    // JSON null still clears the bit, so the field gets null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          url = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          height = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          width = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          type = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          duration = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          fileSize = nullableLongAdapter.fromJson(reader)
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
    // 0xffffffc0 is -1 with the low six bits cleared, so all keys were present. A payload with
    // only url and type leaves 0xfffffff6 and takes the reflective path.
    return if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      FeedListResult.UgcMediaInfo(
          url = url,
          height = height,
          width = width,
          type = type,
          duration = duration,
          fileSize = fileSize
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<FeedListResult.UgcMediaInfo> = this.constructorRef ?:
          FeedListResult.UgcMediaInfo::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
          Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask goes into the trailing Int parameter so that the defaults constructor fills in
      // each absent field, and null fills the marker parameter.
      localConstructor.newInstance(
          url,
          height,
          width,
          type,
          duration,
          fileSize,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: FeedListResult.UgcMediaInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("height")
    nullableIntAdapter.toJson(writer, value_.height)
    writer.name("width")
    nullableIntAdapter.toJson(writer, value_.width)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("duration")
    nullableLongAdapter.toJson(writer, value_.duration)
    writer.name("fileSize")
    nullableLongAdapter.toJson(writer, value_.fileSize)
    writer.endObject()
  }
}
