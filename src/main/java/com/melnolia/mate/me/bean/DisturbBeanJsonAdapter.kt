/*
 * Converts JSON objects with the content and disturbStatus keys to DisturbBean and back. fromJson
 * clears one bit of mask0 for each key it reads. It uses the plain constructor when both keys were
 * seen, and otherwise a constructor found by reflection, cached in constructorRef, that takes the
 * mask and applies defaults. toJson writes both keys, content first.
 */
package com.melnolia.mate.me.bean

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DisturbBeanJsonAdapter(moshi: Moshi) : JsonAdapter<DisturbBean>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "disturbStatus")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "content")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "disturbStatus")

  /**
   * This is filled lazily on the first input that lacks a key. Concurrent first calls may each do
   * the lookup and store equivalent constructors.
   */
  @Volatile
  private var constructorRef: Constructor<DisturbBean>? = null

  override fun fromJson(reader: JsonReader): DisturbBean {
    var result0: String? = null
    var result1: Int? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          result0 = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          result1 = integerAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 0 and 1 from -1 gives 0xfffffffc. For example, if only content is present the
    // mask stays 0xfffffffe, and the set bit 1 tells the defaults constructor to use the declared
    // null for disturbStatus.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DisturbBean(
        result0,
        result1
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      return (constructorRef ?: DisturbBean::class.java.getDeclaredConstructor(
          java.lang.String::class.java, java.lang.Integer::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it }).newInstance(
          result0,
          result1,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: DisturbBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.name("disturbStatus")
    integerAdapter.toJson(writer, value.disturbStatus)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("DisturbBean").append(')')
    }
}
