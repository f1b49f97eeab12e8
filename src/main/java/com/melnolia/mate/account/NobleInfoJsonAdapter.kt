/*
 * Converts NobleInfo to and from a JSON object with the keys isNoble, nobleLevel and nobleEndTime.
 * fromJson reads known keys through boxed Boolean, String and Long adapters, skips unknown keys,
 * and clears one mask bit per key seen. When all three keys were seen, it calls the constructor
 * directly. Otherwise it reflectively calls the Kotlin default-argument constructor with the mask,
 * so missing fields take the class defaults. The reflective constructor is cached in a volatile
 * field after the first lookup.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NobleInfoJsonAdapter(moshi: Moshi) : JsonAdapter<NobleInfo>() {
  /**
   * The index of each name here is the value selectName returns and the when branches in fromJson
   * match on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("isNoble", "nobleLevel",
      "nobleEndTime")

  /**
   * The boxed Boolean type is used so a JSON null can be read as null instead of failing.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isNoble")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "nobleLevel")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "nobleEndTime")

  /**
   * Caches the reflectively found constructor. Volatile publishes it to other threads, and a
   * duplicate lookup during a race yields the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<NobleInfo>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("NobleInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): NobleInfo {
    var isNoble: Boolean? = null
    var nobleLevel: String? = null
    var nobleEndTime: Long? = null
    // Bits 1, 2 and 4 stay set for keys that never appeared, and those set bits tell the default
    // constructor which parameters to default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          isNoble = booleanAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          nobleLevel = stringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          nobleEndTime = longAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        -1 -> {
          // Unknown names and their values are consumed whole, so nested objects under unknown
          // keys are skipped as well.
          reader.skipName()
          reader.skipValue()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // -8 is -1 with the low three bits cleared, which means all keys were present. With
    // nobleEndTime missing, the mask is -1 - 3 = -4, so defaults are used.
    if (mask0 == -8) {
      return NobleInfo(
          isNoble = isNoble,
          nobleLevel = nobleLevel,
          nobleEndTime = nobleEndTime
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // The signature is the three boxed fields, then the primitive Int mask, then the marker
        // class.
        localConstructor = NobleInfo::class.java.getDeclaredConstructor(
            Boolean::class.javaObjectType,
            String::class.java,
            Long::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
          isNoble,
          nobleLevel,
          nobleEndTime,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: NobleInfo?) {
    // toJson refuses null; callers that need nullable values must use nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isNoble")
    booleanAdapter.toJson(writer, value.isNoble)
    writer.name("nobleLevel")
    stringAdapter.toJson(writer, value.nobleLevel)
    writer.name("nobleEndTime")
    longAdapter.toJson(writer, value.nobleEndTime)
    writer.endObject()
  }
}
