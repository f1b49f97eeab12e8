/*
 * Converts PKInfo to and from a JSON object with Moshi. fromJson reads keys in any order into
 * locals and clears one bit of mask0 for each property it sees. If all sixteen appeared, it calls
 * the normal constructor. Otherwise it calls Kotlin's synthetic defaults constructor, found once
 * by reflection and cached in constructorRef, so absent properties get their declared defaults.
 * toJson writes the sixteen names in declaration order, and the three value adapters are each
 * shared by every property of their type.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * 源码生成，这是一个{PKInfo}泛型的{JsonAdapter}。
 */
public class PKInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PKInfo>() {
  /**
   * The order of these names fixes the index that selectName returns, and that index must match
   * both the when branch and the mask bit below. Adding a name means adding a branch and a bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountId", "roomName", "rtcToken", "pkRecordId",
      "targetRtcToken", "userId", "roomType", "liveBgImage", "avatarUrl", "nickName", "serverTime",
      "startTime", "muteStatus", "clientType", "status", "newPkRecordId")

  /**
   * This one adapter is reused for every String property, not just accountId.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "accountId")

  /**
   * Boxed Int, so a JSON null can be kept. It serves all seven Int properties.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "roomName")

  /**
   * Boxed Long, so a JSON null can be kept. It is used for serverTime and startTime.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "serverTime")

  /**
   * Looked up lazily on the first decode that is missing a key. Concurrent first calls may each do
   * the lookup, and whichever write lands last is kept.
   */
  @Volatile
  private var constructorRef: Constructor<PKInfo>? = null

  public override fun fromJson(reader: JsonReader): PKInfo {
    var accountId: String? = null
    var roomName: Int? = null
    var rtcToken: String? = null
    var pkRecordId: Int? = null
    var targetRtcToken: String? = null
    var userId: String? = null
    var roomType: Int? = null
    var liveBgImage: String? = null
    var avatarUrl: String? = null
    var nickName: String? = null
    var serverTime: Long? = null
    var startTime: Long? = null
    var muteStatus: Int? = null
    var clientType: Int? = null
    var status: Int? = null
    var newPkRecordId: Int? = null
    // Starts with all 32 bits set. Bit i is cleared when property i appears in the JSON, even if
    // its value is null. A bit still set later tells the defaults constructor to use the declared
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice is read twice, and the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          accountId = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          roomName = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          rtcToken = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          pkRecordId = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          targetRtcToken = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          userId = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          roomType = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          liveBgImage = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          avatarUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          nickName = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          // A present "serverTime": null still clears bit 10, so serverTime ends up null rather
          // than its default of 0.
          serverTime = longAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          startTime = longAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          muteStatus = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          clientType = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          status = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          newPkRecordId = integerAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value, including any nested object or array, must be consumed so the reader lands
          // on the next key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, so the caller's reader resumes after this object.
    reader.endObject()
    // All 16 properties were present: no defaults needed
    if (mask0 == 0xffff0000.toInt()) {
      return PKInfo(
          accountId = accountId,
          roomName = roomName,
          rtcToken = rtcToken,
          pkRecordId = pkRecordId,
          targetRtcToken = targetRtcToken,
          userId = userId,
          roomType = roomType,
          liveBgImage = liveBgImage,
          avatarUrl = avatarUrl,
          nickName = nickName,
          serverTime = serverTime,
          startTime = startTime,
          muteStatus = muteStatus,
          clientType = clientType,
          status = status,
          newPkRecordId = newPkRecordId
      )
    } else {
      // The parameters are the sixteen property types, a primitive Int bitmask and the marker
      // type. This list must match PKInfo's constructor exactly, or the lookup fails.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PKInfo> = this.constructorRef ?:
          PKInfo::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask is passed unchanged, and null fills the marker slot.
      return localConstructor.newInstance(
          accountId,
          roomName,
          rtcToken,
          pkRecordId,
          targetRtcToken,
          userId,
          roomType,
          liveBgImage,
          avatarUrl,
          nickName,
          serverTime,
          startTime,
          muteStatus,
          clientType,
          status,
          newPkRecordId,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: PKInfo?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All sixteen names are written in declaration order on every call. How null values come out
    // is left to the writer and the value adapters.
    writer.beginObject()
    writer.name("accountId")
    stringAdapter.toJson(writer, value_.accountId)
    writer.name("roomName")
    integerAdapter.toJson(writer, value_.roomName)
    writer.name("rtcToken")
    stringAdapter.toJson(writer, value_.rtcToken)
    writer.name("pkRecordId")
    integerAdapter.toJson(writer, value_.pkRecordId)
    writer.name("targetRtcToken")
    stringAdapter.toJson(writer, value_.targetRtcToken)
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("roomType")
    integerAdapter.toJson(writer, value_.roomType)
    writer.name("liveBgImage")
    stringAdapter.toJson(writer, value_.liveBgImage)
    writer.name("avatarUrl")
    stringAdapter.toJson(writer, value_.avatarUrl)
    writer.name("nickName")
    stringAdapter.toJson(writer, value_.nickName)
    writer.name("serverTime")
    longAdapter.toJson(writer, value_.serverTime)
    writer.name("startTime")
    longAdapter.toJson(writer, value_.startTime)
    writer.name("muteStatus")
    integerAdapter.toJson(writer, value_.muteStatus)
    writer.name("clientType")
    integerAdapter.toJson(writer, value_.clientType)
    writer.name("status")
    integerAdapter.toJson(writer, value_.status)
    writer.name("newPkRecordId")
    integerAdapter.toJson(writer, value_.newPkRecordId)
    writer.endObject()
  }

  /**
   * The capacity of 28 is the exact length of the result, GeneratedJsonAdapter(PKInfo).
   */
  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("PKInfo").append(')')
    }
}
