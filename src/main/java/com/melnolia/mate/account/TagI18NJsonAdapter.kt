/*
 * Reads and writes TagI18N as a JSON object keyed zh_TW, en_US and zh_CN. fromJson matches names
 * through options and records which keys appeared by clearing bits in mask0. It uses the primary
 * constructor when all three keys arrived, or a reflectively found defaults constructor otherwise.
 * toJson names all three keys on every call.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TagI18NJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TagI18N>() {
  /**
   * selectName returns indexes in this order, so 0, 1 and 2 must stay matched to the when branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("zh_TW", "en_US", "zh_CN")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "zhTW")

  @Volatile
  private var constructorRef: Constructor<TagI18N>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("TagI18N").append(')') }

  override fun fromJson(reader: JsonReader): TagI18N {
    var zhTW: String? = null
    var enUS: String? = null
    var zhCN: String? = null
    // Starts with every bit set, and reading key i clears bit i. Example: with only en_US present,
    // -1 and 0xfffffffd leaves mask0 = 0xfffffffd.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          zhTW = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          enUS = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          zhCN = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means the low three bits are all cleared, so every key was seen and no default is
    // needed.
    if (mask0 == 0xfffffff8.toInt()) {
      return TagI18N(
          zhTW = zhTW,
          enUS = enUS,
          zhCN = zhCN
      )
    } else {
      // Some fields were absent: the defaults constructor fills the bits still set in mask0.
      val localConstructor: Constructor<TagI18N> = this.constructorRef ?:
          TagI18N::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            // The constructor lookup runs once and is cached, so later partial objects skip the
            // reflection.
            this.constructorRef = it }
      return localConstructor.newInstance(zhTW, enUS, zhCN, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: TagI18N?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("zh_TW")
    stringAdapter.toJson(writer, value.zhTW)
    writer.name("en_US")
    stringAdapter.toJson(writer, value.enUS)
    writer.name("zh_CN")
    stringAdapter.toJson(writer, value.zhCN)
    writer.endObject()
  }
}
