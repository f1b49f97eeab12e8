/*
 * Reads and writes LiveMessageResult as a JSON object with a single message key. fromJson skips
 * any other keys and notes in a bit mask whether message was present. With message present it
 * calls the constructor directly; without it, it looks up the defaults constructor by reflection
 * once, keeps it in constructorRef, and lets it supply the default. toJson always writes the one
 * name.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveMessageResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LiveMessageResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<LiveMessageResult>? = null

  override fun fromJson(reader: JsonReader): LiveMessageResult {
    var message: String? = null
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
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
      }
    }
    reader.endObject()
    // With message present, -1 with bit 0 cleared is 0xfffffffe and the direct call runs; with it
    // absent the mask stays -1 and the reflective path applies the null default.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      LiveMessageResult(
          message = message
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          LiveMessageResult::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it }
      // The arguments are the value, the mask and a null marker in the final slot.
      localConstructor.newInstance(
      message,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LiveMessageResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * The capacity of 39 is 21 characters of prefix, 17 of the type name and the closing
   * parenthesis.
   */
  override fun toString(): String =
      buildString(39) {
          append("GeneratedJsonAdapter(").append("LiveMessageResult").append(')') }
}
