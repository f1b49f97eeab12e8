/*
 * Converts AgoraVideoConfig to and from a JSON object with the keys pushConfig, pkConfig,
 * callConfig and pushConfigMap. The three VideoConfig fields share one delegate adapter, and
 * pushConfigMap has its own. fromJson tracks the keys it saw in a bit mask. If all four keys
 * appear, it calls the primary constructor directly. Otherwise it calls the synthetic
 * default-argument constructor, looked up reflectively once and cached, so that absent fields get
 * their declared defaults.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AgoraVideoConfigJsonAdapter(moshi: Moshi) : JsonAdapter<AgoraVideoConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pushConfig", "pkConfig",
      "callConfig", "pushConfigMap")

  private val videoConfigAdapter: JsonAdapter<VideoConfig?> =
      moshi.adapter<VideoConfig?>(VideoConfig::class.java, emptySet(), "pushConfig")

  private val pushConfigMapAdapter: JsonAdapter<PushConfig?> =
      moshi.adapter<PushConfig?>(PushConfig::class.java, emptySet(), "pushConfigMap")

  @Volatile
  private var constructorRef: Constructor<AgoraVideoConfig>? = null

  override fun fromJson(reader: JsonReader): AgoraVideoConfig {
    var pushConfig: VideoConfig? = null
    var pkConfig: VideoConfig? = null
    var callConfig: VideoConfig? = null
    var pushConfigMap: PushConfig? = null

    // Bit 0 is pushConfig, bit 1 pkConfig, bit 2 callConfig and bit 3 pushConfigMap, and a set bit
    // means "use the default". For example, JSON holding only pushConfig and callConfig clears
    // bits 0 and 2, leaving 0xfffffffa, which sends pkConfig and pushConfigMap to their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          pushConfig = videoConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          pkConfig = videoConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          callConfig = videoConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // If a key appears twice, the last value wins; clearing the bit again changes nothing.
          pushConfigMap = pushConfigMapAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four low bits were cleared, so every field was present.
    return if (mask0 == 0xfffffff0.toInt()) {
      AgoraVideoConfig(
          pushConfig = pushConfig,
          pkConfig = pkConfig,
          callConfig = callConfig,
          pushConfigMap = pushConfigMap
      )
    } else {
      // The parameter types must match the declared field order, followed by the int mask and the
      // marker. Adding a field changes both this signature and the mask constants.
      val localConstructor: Constructor<AgoraVideoConfig> = this.constructorRef ?: run {
        val tmp = AgoraVideoConfig::class.java.getDeclaredConstructor(VideoConfig::class.java,
            VideoConfig::class.java, VideoConfig::class.java, PushConfig::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef = tmp
        tmp
      }
      localConstructor.newInstance(
          pushConfig,
          pkConfig,
          callConfig,
          pushConfigMap,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all four names in declaration order, including fields that are null.
   */
  override fun toJson(writer: JsonWriter, value_: AgoraVideoConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pushConfig")
    videoConfigAdapter.toJson(writer, value_.pushConfig)
    writer.name("pkConfig")
    videoConfigAdapter.toJson(writer, value_.pkConfig)
    writer.name("callConfig")
    videoConfigAdapter.toJson(writer, value_.callConfig)
    writer.name("pushConfigMap")
    pushConfigMapAdapter.toJson(writer, value_.pushConfigMap)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AgoraVideoConfig").append(')')
    }
}
