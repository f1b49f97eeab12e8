/*
 * Reads and writes LivePkConfigBGM as a JSON object with keys mid, name and url. fromJson skips
 * unknown keys, stores each known value, and clears that key's bit in a mask. A complete object is
 * built with a direct constructor call; any missing key sends construction through a reflected
 * defaults constructor that is looked up once and cached, which fills in the declared defaults.
 * toJson writes all three names in a fixed order.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LivePkConfigBGMJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LivePkConfigBGM>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mid", "name", "url")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "mid")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  @Volatile
  private var constructorRef: Constructor<LivePkConfigBGM>? = null

  override fun fromJson(reader: JsonReader): LivePkConfigBGM {
    var mid: Int? = null
    var name: String? = null
    var url: String? = null
    // Every bit starts set; bits 0 to 2 are cleared as mid, name and url are read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          mid = nullableIntAdapter.fromJson(reader)
          // An explicit null here clears the bit, so mid stays null instead of taking its default
          // of 0.
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
      }
    }
    reader.endObject()
    // For {"name":"a","url":"b"} the mask ends as 0xfffffff9, not 0xfffffff8, because bit 0 for
    // mid is still set; the reflective path then gives mid its default of 0.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      LivePkConfigBGM(
          mid = mid,
          name = name,
          url = url
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          LivePkConfigBGM::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // The arguments are the three values, the mask and a null marker; a value whose bit is set
      // is replaced by its default.
      localConstructor.newInstance(
      mid,
      name,
      url,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LivePkConfigBGM?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mid")
    nullableIntAdapter.toJson(writer, value_.mid)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }

  /**
   * The capacity of 37 is 21 characters of prefix, 15 of the type name and the closing
   * parenthesis.
   */
  override fun toString(): String =
      buildString(37) {
          append("GeneratedJsonAdapter(").append("LivePkConfigBGM").append(')') }
}
