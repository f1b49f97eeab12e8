/*
 * Reads and writes VideoConfig as a JSON object with the keys fps, height and width. fromJson
 * records in a bit mask which keys it saw. It then builds the object with the plain constructor,
 * or through a default-argument constructor found by reflection and cached in a volatile field.
 * toJson writes all three names in a fixed order.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [VideoConfig].
 */
class VideoConfigJsonAdapter(moshi: Moshi) : JsonAdapter<VideoConfig>() {
  /**
   * The order of these names fixes the selectName results 0, 1 and 2 that fromJson matches on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fps", "height", "width")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "fps")

  @Volatile
  private var constructorRef: Constructor<VideoConfig>? = null

  override fun fromJson(reader: JsonReader): VideoConfig {
    // All bits start set. Reading fps, height or width clears bit 0, 1 or 2, so any bit still set
    // later means that parameter takes its default.
    var mask0: Int = -1
    reader.beginObject()
    var fps: Int? = null
    var height: Int? = null
    var width: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          fps = nullableIntAdapter.fromJson(reader)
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
      }
    }
    reader.endObject()
    // Minus 8 is -1 with the low three bits cleared, so every key was present, even if its value
    // was JSON null.
    if (mask0 == -8) {
      return VideoConfig(fps, height, width)
    } else {
      val localConstructor: Constructor<VideoConfig>? = constructorRef
      // This constructor takes the three values, the mask and a marker. For example, if only fps
      // was read, the mask is -2, so height and width fall back to their defaults.
      val constructor: Constructor<VideoConfig> = localConstructor ?:
          VideoConfig::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
      return constructor.newInstance(fps, height, width, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: VideoConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fps")
    nullableIntAdapter.toJson(writer, value_.fps)
    writer.name("height")
    nullableIntAdapter.toJson(writer, value_.height)
    writer.name("width")
    nullableIntAdapter.toJson(writer, value_.width)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("VideoConfig").append(')') }
}
