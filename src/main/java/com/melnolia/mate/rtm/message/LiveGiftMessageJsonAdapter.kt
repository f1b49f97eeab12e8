/*
 * Maps LiveGiftMessage to and from a JSON object with "sender", "targetUsers" and "gift", each
 * value handled by a Moshi adapter for its type. The list goes through a parameterized
 * List<GiftSender> type. fromJson reads the keys in any order and skips unknown ones. Only
 * "targetUsers" is tracked in mask0, because it alone decides whether the plain constructor or the
 * cached reflected one builds the result. toJson writes all three keys in a fixed order.
 */
package com.melnolia.mate.rtm.message

import com.melnolia.mate.rtm.GiftForMessage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class LiveGiftMessageJsonAdapter(moshi: Moshi) : JsonAdapter<LiveGiftMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "targetUsers", "gift")
  private val senderAdapter: JsonAdapter<MessageSender> =
      moshi.adapter(MessageSender::class.java, emptySet(), "sender")
  private val targetUsersAdapter: JsonAdapter<List<GiftSender>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GiftSender::class.java),
          emptySet(), "targetUsers")
  private val giftAdapter: JsonAdapter<GiftForMessage> =
      moshi.adapter(GiftForMessage::class.java, emptySet(), "gift")
  /**
   * Cache for the reflected constructor whose trailing Int and marker parameters let the class
   * default targetUsers; it is stored once found and then reused.
   */
  @Volatile
  private var constructor: Constructor<LiveGiftMessage>? = null

  override fun fromJson(reader: JsonReader): LiveGiftMessage {
    var sender: MessageSender? = null
    var targetUsers: List<GiftSender>? = null
    var gift: GiftForMessage? = null
    // Bit 1 matches targetUsers, the second constructor parameter, and is cleared when that key is
    // read, so 0xfffffffd (-3) means present and -1 means absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> 			sender = senderAdapter.fromJson(reader)
        1 -> { 			targetUsers = targetUsersAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt() 
        }
        // An absent "gift" just leaves null, which is passed explicitly to either constructor.
        2 -> 			gift = giftAdapter.fromJson(reader)
        -1 -> { 			reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffd.toInt()) {
      return LiveGiftMessage(sender,
          targetUsers,
          gift)
    } else {
      // "targetUsers" was absent: let the synthetic defaults constructor fill it in.
      val localConstructor = this.constructor ?: LiveGiftMessage::class.java.getDeclaredConstructor(
          MessageSender::class.java, List::class.java, GiftForMessage::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
      // The mask goes in the Int slot and null in the marker slot; with bit 1 still set,
      // targetUsers takes its declared default of null.
      return localConstructor.newInstance(sender,
          targetUsers,
          gift,
          mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: LiveGiftMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value.sender)
    writer.name("targetUsers")
    targetUsersAdapter.toJson(writer, value.targetUsers)
    writer.name("gift")
    giftAdapter.toJson(writer, value.gift)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(LiveGiftMessage)"
}
