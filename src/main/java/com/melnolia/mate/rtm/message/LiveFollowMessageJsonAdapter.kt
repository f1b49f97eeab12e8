/*
 * Converts LiveFollowMessage to and from a JSON object keyed "sender" and "target", handing each
 * value to a Moshi adapter for its type. fromJson accepts the keys in any order, skips unknown
 * ones and records in mask0 whether "target" arrived. It then builds the object through the plain
 * constructor, or else through a reflected constructor cached in a field. toJson writes both keys
 * in a fixed order.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class LiveFollowMessageJsonAdapter(moshi: Moshi) :
  JsonAdapter<LiveFollowMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "target")
  private val senderAdapter: JsonAdapter<MessageSender> =
      moshi.adapter(MessageSender::class.java, emptySet(), "sender")
  private val targetAdapter: JsonAdapter<FollowTarget> =
      moshi.adapter(FollowTarget::class.java, emptySet(), "target")
  @Volatile private var constructor: Constructor<LiveFollowMessage>? = null

  override fun fromJson(reader: JsonReader): LiveFollowMessage {
    var sender: MessageSender? = null
    var target: FollowTarget? = null
    // All bits start set, and reading "target" clears bit 1: -1 and 0xfffffffd gives 0xfffffffd.
    // Bit 0, for sender, is never cleared here.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> 			sender = senderAdapter.fromJson(reader)
        1 -> { 			target = targetAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt() 
        }
        -1 -> { 			reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffd.toInt()) {
      return LiveFollowMessage(sender,
          target)
    } else {
      // "target" was absent: let the synthetic defaults constructor fill it in.
      val localConstructor = this.constructor ?: LiveFollowMessage::class.java.getDeclaredConstructor(
          MessageSender::class.java, FollowTarget::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
      return localConstructor.newInstance(sender,
          target,
          mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: LiveFollowMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value.sender)
    writer.name("target")
    targetAdapter.toJson(writer, value.target)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(LiveFollowMessage)"
}
