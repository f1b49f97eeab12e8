/*
 * Reads and writes LivePkContributionMessage as a JSON object with one optional key, message,
 * whose value goes through the LivePkContributionBean adapter. A one-bit mask tells fromJson
 * whether the key appeared. If it did not, the object is built through a reflected defaults
 * constructor cached in constructorRef, so message takes its declared default of null.
 */
package com.melnolia.mate.rtm.message

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LivePkContributionMessageJsonAdapter(moshi: Moshi) : JsonAdapter<LivePkContributionMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val messageAdapter: JsonAdapter<LivePkContributionBean?> =
      moshi.adapter(LivePkContributionBean::class.java, emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<LivePkContributionMessage>? = null

  override fun fromJson(reader: JsonReader): LivePkContributionMessage {
    var message: LivePkContributionBean? = null
    // Bit 0 stays set only while the message key is absent; an explicit JSON null still clears it.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = messageAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000001).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means the key was seen, so the plain constructor gets whatever was read, null
    // included.
    if (mask0 == 0xfffffffe.toInt()) {
      return LivePkContributionMessage(
          message = message)
    } else {
      // The constructor takes the bean, the int mask and a marker passed as null; it is looked up
      // once and stored for later calls.
      val localConstructor: Constructor<LivePkContributionMessage> =
          this.constructorRef ?: LivePkContributionMessage::class.java.getDeclaredConstructor(
              LivePkContributionBean::class.java, Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      return localConstructor.newInstance(
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LivePkContributionMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    messageAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * 47 is the exact result length: 21 characters of prefix, 25 of class name and one parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("LivePkContributionMessage").append(')') }
}
