/*
 * Converts NobleConfigInfo to and from a JSON object with two nullable URL strings. fromJson
 * records in a bit mask which names were present. When both were read it calls the plain
 * constructor. Otherwise it calls a reflective constructor that applies the class defaults for the
 * absent fields, and that constructor is looked up once and cached in constructorRef. toJson
 * throws on a null value and writes both fields in a fixed order.
 */
package com.melnolia.mate.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NobleConfigInfoJsonAdapter(moshi: Moshi) : JsonAdapter<NobleConfigInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("nobleDetailUrl", "noblePayUrl")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "nobleDetailUrl")

  @Volatile
  private var constructorRef: Constructor<NobleConfigInfo>? = null

  override fun toString(): String {
    val sb = StringBuilder(37)
    sb.append("GeneratedJsonAdapter(").append("NobleConfigInfo").append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): NobleConfigInfo {
    reader.beginObject()
    var nobleDetailUrl: String? = null
    var noblePayUrl: String? = null
    // Starts with every bit set. Reading a field clears its bit (bit 0 for nobleDetailUrl, bit 1
    // for noblePayUrl), even when the JSON value is null.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          nobleDetailUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          noblePayUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared, meaning both names were seen. With only
    // "noblePayUrl" present the mask is 0xfffffffd, so the defaults path runs instead.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters match with expected types
      return NobleConfigInfo(
          nobleDetailUrl = nobleDetailUrl,
          noblePayUrl = noblePayUrl
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<NobleConfigInfo> = this.constructorRef ?:
        NobleConfigInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    return localConstructor.newInstance(
        nobleDetailUrl,
        noblePayUrl,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: NobleConfigInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nobleDetailUrl")
    stringAdapter.toJson(writer, value.nobleDetailUrl)
    writer.name("noblePayUrl")
    stringAdapter.toJson(writer, value.noblePayUrl)
    writer.endObject()
  }
}
