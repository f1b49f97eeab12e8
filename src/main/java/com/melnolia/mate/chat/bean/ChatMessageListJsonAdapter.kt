/*
 * Converts ChatMessageList to and from JSON objects with Moshi. fromJson reads keys in any order
 * by matching them to indexes in options and hands each value to the adapter for its type. It also
 * keeps a bitmask of which defaulted parameters (sendState, localMessage) were present. If both
 * were present it calls the constructor directly; otherwise it calls the synthetic defaults
 * constructor by reflection and caches it in constructorRef. toJson writes all twelve keys in one
 * fixed order.
 */
package com.melnolia.mate.chat.bean

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChatMessageListJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageList>() {
  /**
   * selectName returns the position of a key in this list, and the numbered branches in fromJson
   * depend on that position, so reordering or inserting names here means renumbering those
   * branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("createTime", "giftDetail", "id",
      "messageType", "user1Id", "user1Typ", "user2Id", "vvDetail", "wordsDetail", "sendState",
      "localMessage", "readStatus")

  /**
   * This adapter is shared by createTime, user1Id and user2Id; it is non-nullable, so a JSON null
   * read through it comes back as null and is rejected by the caller.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "createTime")

  private val giftDetailAdapter: JsonAdapter<ChatMessageGifDetail?> =
      moshi.adapter<ChatMessageGifDetail?>(ChatMessageGifDetail::class.java, emptySet(),
      "giftDetail")

  /**
   * Shared by id, messageType and sendState, each of which throws on a JSON null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

  /**
   * Uses the boxed Integer type so that user1Typ and readStatus can hold a JSON null without an
   * error.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "user1Typ")

  private val vvDetailAdapter: JsonAdapter<ChatMessageMediaDetail?> =
      moshi.adapter<ChatMessageMediaDetail?>(ChatMessageMediaDetail::class.java, emptySet(),
      "vvDetail")

  private val wordsDetailAdapter: JsonAdapter<ChatMessageWordsDetail?> =
      moshi.adapter<ChatMessageWordsDetail?>(ChatMessageWordsDetail::class.java, emptySet(),
      "wordsDetail")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "localMessage")

  @Volatile
  private var constructorRef: Constructor<ChatMessageList>? = null

  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("ChatMessageList").append(')')
  }

  override fun fromJson(reader: JsonReader): ChatMessageList {
    var createTime: String? = null
    // These two are placeholders only: when their key is absent, the mask bit stays set and the
    // synthetic constructor replaces the placeholder with the class's own default.
    var sendState: Int? = 0
    var localMessage: Boolean? = false
    var giftDetail: ChatMessageGifDetail? = null
    var id: Int? = null
    var messageType: Int? = null
    var user1Id: String? = null
    var user1Typ: Int? = null
    var user2Id: String? = null
    var vvDetail: ChatMessageMediaDetail? = null
    var wordsDetail: ChatMessageWordsDetail? = null
    var readStatus: Int? = null
    // All bits start set; bit 9 (0x200) tracks sendState and bit 10 (0x400) tracks localMessage,
    // matching their positions as the tenth and eleventh constructor parameters.
    var mask: Int = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          createTime = stringAdapter.fromJson(reader)
          // An explicit JSON null for a non-null property fails here, at the reader's current
          // path, rather than later as a missing property.
          if (createTime == null) {
            throw Util.unexpectedNull("createTime", "createTime", reader)
          }
        }
        1 -> giftDetail = giftDetailAdapter.fromJson(reader)
        2 -> {
          id = intAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        3 -> {
          messageType = intAdapter.fromJson(reader)
          if (messageType == null) {
            throw Util.unexpectedNull("messageType", "messageType", reader)
          }
        }
        4 -> {
          user1Id = stringAdapter.fromJson(reader)
          if (user1Id == null) {
            throw Util.unexpectedNull("user1Id", "user1Id", reader)
          }
        }
        5 -> user1Typ = nullableIntAdapter.fromJson(reader)
        6 -> {
          user2Id = stringAdapter.fromJson(reader)
          if (user2Id == null) {
            throw Util.unexpectedNull("user2Id", "user2Id", reader)
          }
        }
        7 -> vvDetail = vvDetailAdapter.fromJson(reader)
        8 -> wordsDetail = wordsDetailAdapter.fromJson(reader)
        9 -> {
          sendState = intAdapter.fromJson(reader)
          if (sendState == null) {
            throw Util.unexpectedNull("sendState", "sendState", reader)
          }
          // Clearing bit 9 tells the defaults constructor to use the parsed sendState instead of
          // its default.
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          localMessage = booleanAdapter.fromJson(reader)
          if (localMessage == null) {
            throw Util.unexpectedNull("localMessage", "localMessage", reader)
          }
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> readStatus = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If both keys were read, the mask is -1 with bits 9 and 10 cleared, which is 0xfffff9ff. If
    // only sendState was read, the mask is 0xfffffbff and the reflective path runs with bit 10
    // still set, so localMessage gets its default.
    if (mask == 0xfffff9ff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ChatMessageList(
          createTime ?: throw Util.missingProperty("createTime", "createTime", reader),
          giftDetail,
          id = id ?: throw Util.missingProperty("id", "id", reader),
          messageType = messageType ?: throw Util.missingProperty("messageType", "messageType",
              reader),
          user1Id = user1Id ?: throw Util.missingProperty("user1Id", "user1Id", reader),
          user1Typ,
          user2Id = user2Id ?: throw Util.missingProperty("user2Id", "user2Id", reader),
          vvDetail,
          wordsDetail,
          sendState = sendState!!,
          localMessage = localMessage!!,
          readStatus)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ChatMessageList> = this.constructorRef ?:
          ChatMessageList::class.java.getDeclaredConstructor(String::class.java,
          ChatMessageGifDetail::class.java, Int::class.java, Int::class.java, String::class.java,
          Int::class.javaObjectType, String::class.java, ChatMessageMediaDetail::class.java,
          ChatMessageWordsDetail::class.java, Int::class.java, Boolean::class.java,
          Int::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The argument order must match the parameter types given to getDeclaredConstructor above,
      // with the mask and the marker placeholder last; a required property that never appeared
      // still throws missingProperty here.
      return localConstructor.newInstance(
          createTime ?: throw Util.missingProperty("createTime", "createTime", reader),
          giftDetail,
          id ?: throw Util.missingProperty("id", "id", reader),
          messageType ?: throw Util.missingProperty("messageType", "messageType", reader),
          user1Id ?: throw Util.missingProperty("user1Id", "user1Id", reader),
          user1Typ,
          user2Id ?: throw Util.missingProperty("user2Id", "user2Id", reader),
          vvDetail,
          wordsDetail,
          sendState,
          localMessage,
          readStatus,
          mask,
          /*DefaultConstructorMarker*/null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ChatMessageList?) {
    // Null values are rejected here; callers that may hold null must wrap this adapter with
    // nullSafe().
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("createTime")
    stringAdapter.toJson(writer, value_.createTime)
    writer.name("giftDetail")
    giftDetailAdapter.toJson(writer, value_.giftDetail)
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("messageType")
    intAdapter.toJson(writer, value_.messageType)
    writer.name("user1Id")
    stringAdapter.toJson(writer, value_.user1Id)
    writer.name("user1Typ")
    nullableIntAdapter.toJson(writer, value_.user1Typ)
    writer.name("user2Id")
    stringAdapter.toJson(writer, value_.user2Id)
    writer.name("vvDetail")
    vvDetailAdapter.toJson(writer, value_.vvDetail)
    writer.name("wordsDetail")
    wordsDetailAdapter.toJson(writer, value_.wordsDetail)
    writer.name("sendState")
    intAdapter.toJson(writer, value_.sendState)
    writer.name("localMessage")
    booleanAdapter.toJson(writer, value_.localMessage)
    writer.name("readStatus")
    nullableIntAdapter.toJson(writer, value_.readStatus)
    writer.endObject()
  }
}
