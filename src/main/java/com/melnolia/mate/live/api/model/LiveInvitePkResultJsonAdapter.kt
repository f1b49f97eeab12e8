/*
 * Converts LiveInvitePkResult to and from a JSON object with 21 known keys, handing each value to
 * a Moshi adapter fetched once per value type when this adapter is built. fromJson reads keys in
 * any order, skips unknown ones and clears one bit of a mask per key it sees. toJson writes every
 * property in a fixed order. If every key was present the object is built by a plain constructor
 * call; otherwise a defaults constructor is found by reflection, cached in constructorRef, and
 * told by the mask which parameters fall back to their declared defaults.
 */
package com.melnolia.mate.live.api.model

import com.melnolia.mate.rtm.message.LivePkContributionVipSeats
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveInvitePkResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LiveInvitePkResult>() {
  /**
   * selectName returns a key's position in this list, so the order here must match the when
   * branches in fromJson and the bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountId", "roomName",
      "rtcToken", "pkRecordId", "targetRtcToken", "userId", "pkStatus", "roomType", "liveBgImage",
      "isOvertime", "avatarUrl", "nickName", "serverTime", "startTime", "callerType",
      "contributionMap", "vipSeats", "bgmUrl", "muteStatus", "clientType", "targetRtcTokenOld")

  /**
   * The last argument only labels lookup errors; this one adapter decodes every nullable String
   * property, not just accountId, and the Int, Long and primitive adapters below are shared the
   * same way.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "accountId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "roomName")

  /**
   * The primitive int adapter serves the two non-nullable properties, isOvertime and callerType.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "isOvertime")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "serverTime")

  private val contributionMapAdapter: JsonAdapter<Map<String, Int>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Int::class.javaObjectType), emptySet(), "contributionMap")

  private val vipSeatsAdapter: JsonAdapter<Map<String, @JvmSuppressWildcards List<LivePkContributionVipSeats>>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(List::class.java, LivePkContributionVipSeats::class.java)), emptySet(), "vipSeats")

  /**
   * Holds the reflected constructor after the first lookup. Volatile makes a lookup done on one
   * thread visible to others; if two threads look it up at once, each stores an equivalent
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<LiveInvitePkResult>? = null

  override fun fromJson(reader: JsonReader): LiveInvitePkResult {
    var accountId: String? = null
    // Starts with all 32 bits set; each key read clears the bit at its options index, so any bit
    // still set marks a parameter that must take its default.
    var mask0 = -1
    var roomName: Int? = null
    var rtcToken: String? = null
    var pkRecordId: Int? = null
    var targetRtcToken: String? = null
    var userId: String? = null
    var pkStatus: Int? = null
    var roomType: Int? = null
    var liveBgImage: String? = null
    // Starts at 0 rather than null because the reflective constructor takes a primitive int here,
    // and passing null for a primitive makes newInstance fail even when the mask says to use the
    // default; callerType starts at 0 for the same reason.
    var isOvertime: Int? = 0
    var avatarUrl: String? = null
    var nickName: String? = null
    var serverTime: Long? = null
    var startTime: Long? = null
    var callerType: Int? = 0
    var contributionMap: Map<String, Int>? = null
    var vipSeats: Map<String, List<LivePkContributionVipSeats>>? = null
    var bgmUrl: String? = null
    var muteStatus: Int? = null
    var clientType: Int? = null
    var targetRtcTokenOld: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and clearing its bit again changes nothing.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          accountId = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so the property becomes null instead of
          // its declared default.
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          roomName = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          rtcToken = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          pkRecordId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          targetRtcToken = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          userId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          pkStatus = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          roomType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          liveBgImage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          isOvertime = intAdapter.fromJson(reader)
          // A null is rejected with an error naming the property and the JSON path, so isOvertime
          // and callerType are never null after their key has been read.
          if (isOvertime == null) {
            throw Util.unexpectedNull("isOvertime", "isOvertime", reader)
          }
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          avatarUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          nickName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        12 -> {
          serverTime = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00001000.inv()
        }
        13 -> {
          startTime = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00002000.inv()
        }
        14 -> {
          callerType = intAdapter.fromJson(reader)
          if (callerType == null) {
            throw Util.unexpectedNull("callerType", "callerType", reader)
          }
          mask0 = mask0 and 0x00004000.inv()
        }
        15 -> {
          contributionMap = contributionMapAdapter.fromJson(reader)
          mask0 = mask0 and 0x00008000.inv()
        }
        16 -> {
          vipSeats = vipSeatsAdapter.fromJson(reader)
          mask0 = mask0 and 0x00010000.inv()
        }
        17 -> {
          bgmUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00020000.inv()
        }
        18 -> {
          muteStatus = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00040000.inv()
        }
        19 -> {
          clientType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00080000.inv()
        }
        20 -> {
          targetRtcTokenOld = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00100000.inv()
        }
      }
    }
    reader.endObject()
    // 0xffe00000 has exactly the low 21 bits clear, one per key. If only pkStatus is missing, bit
    // 6 stays set and mask0 is 0xffe00040, so the else branch runs and the constructor applies
    // pkStatus's default.
    return if (mask0 == 0xffe00000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      LiveInvitePkResult(
          accountId = accountId,
          roomName = roomName,
          rtcToken = rtcToken,
          pkRecordId = pkRecordId,
          targetRtcToken = targetRtcToken,
          userId = userId,
          pkStatus = pkStatus,
          roomType = roomType,
          liveBgImage = liveBgImage,
          isOvertime = isOvertime!!,
          avatarUrl = avatarUrl,
          nickName = nickName,
          serverTime = serverTime,
          startTime = startTime,
          callerType = callerType!!,
          contributionMap = contributionMap,
          vipSeats = vipSeats,
          bgmUrl = bgmUrl,
          muteStatus = muteStatus,
          clientType = clientType,
          targetRtcTokenOld = targetRtcTokenOld
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          LiveInvitePkResult::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
          String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Map::class.java, Map::class.java, String::class.java, Int::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // Arguments are the 21 values in declaration order, then the mask and a null marker; values
      // whose bit is still set are ignored by the constructor.
      localConstructor.newInstance(
      accountId,
      roomName,
      rtcToken,
      pkRecordId,
      targetRtcToken,
      userId,
      pkStatus,
      roomType,
      liveBgImage,
      isOvertime,
      avatarUrl,
      nickName,
      serverTime,
      startTime,
      callerType,
      contributionMap,
      vipSeats,
      bgmUrl,
      muteStatus,
      clientType,
      targetRtcTokenOld,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LiveInvitePkResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is written on each call whether or not it was read. For null properties the
    // writer's serializeNulls setting decides whether the name appears at all.
    writer.beginObject()
    writer.name("accountId")
    nullableStringAdapter.toJson(writer, value_.accountId)
    writer.name("roomName")
    nullableIntAdapter.toJson(writer, value_.roomName)
    writer.name("rtcToken")
    nullableStringAdapter.toJson(writer, value_.rtcToken)
    writer.name("pkRecordId")
    nullableIntAdapter.toJson(writer, value_.pkRecordId)
    writer.name("targetRtcToken")
    nullableStringAdapter.toJson(writer, value_.targetRtcToken)
    writer.name("userId")
    nullableStringAdapter.toJson(writer, value_.userId)
    writer.name("pkStatus")
    nullableIntAdapter.toJson(writer, value_.pkStatus)
    writer.name("roomType")
    nullableIntAdapter.toJson(writer, value_.roomType)
    writer.name("liveBgImage")
    nullableStringAdapter.toJson(writer, value_.liveBgImage)
    writer.name("isOvertime")
    intAdapter.toJson(writer, value_.isOvertime)
    writer.name("avatarUrl")
    nullableStringAdapter.toJson(writer, value_.avatarUrl)
    writer.name("nickName")
    nullableStringAdapter.toJson(writer, value_.nickName)
    writer.name("serverTime")
    nullableLongAdapter.toJson(writer, value_.serverTime)
    writer.name("startTime")
    nullableLongAdapter.toJson(writer, value_.startTime)
    writer.name("callerType")
    intAdapter.toJson(writer, value_.callerType)
    writer.name("contributionMap")
    contributionMapAdapter.toJson(writer, value_.contributionMap)
    writer.name("vipSeats")
    vipSeatsAdapter.toJson(writer, value_.vipSeats)
    writer.name("bgmUrl")
    nullableStringAdapter.toJson(writer, value_.bgmUrl)
    writer.name("muteStatus")
    nullableIntAdapter.toJson(writer, value_.muteStatus)
    writer.name("clientType")
    nullableIntAdapter.toJson(writer, value_.clientType)
    writer.name("targetRtcTokenOld")
    nullableStringAdapter.toJson(writer, value_.targetRtcTokenOld)
    writer.endObject()
  }

  /**
   * The capacity of 40 is 21 characters of prefix, 18 of the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String =
      buildString(40) {
          append("GeneratedJsonAdapter(").append("LiveInvitePkResult").append(')') }
}
