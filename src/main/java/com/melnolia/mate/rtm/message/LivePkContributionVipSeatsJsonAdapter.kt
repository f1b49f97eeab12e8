/*
 * Converts LivePkContributionVipSeats to and from a JSON object with the keys avatarUrl, nickName
 * and userId. The two string fields share one String adapter, and userId uses a boxed Int adapter
 * so JSON null is accepted. fromJson tracks which keys were present in a bit mask. When any key is
 * missing, it calls a reflected defaults constructor cached in constructorRef, so the data class
 * defaults fill the gaps.
 */
package com.melnolia.mate.rtm.message

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LivePkContributionVipSeatsJsonAdapter(moshi: Moshi) : JsonAdapter<LivePkContributionVipSeats>() {
  private val options: JsonReader.Options = JsonReader.Options.of("avatarUrl", "nickName", "userId")

  /**
   * Also reads and writes nickName, since both fields are nullable strings.
   */
  private val avatarUrlAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "avatarUrl")

  private val userIdAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "userId")

  @Volatile
  private var constructorRef: Constructor<LivePkContributionVipSeats>? = null

  override fun fromJson(reader: JsonReader): LivePkContributionVipSeats {
    var avatarUrl: String? = null
    var nickName: String? = null
    var userId: Int? = null
    // One bit per key in options order: bit 0 is avatarUrl, bit 1 is nickName and bit 2 is userId.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          avatarUrl = avatarUrlAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000001).inv()
        }
        1 -> {
          nickName = avatarUrlAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000002).inv()
        }
        2 -> {
          userId = userIdAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000004).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"avatarUrl":"a","nickName":"b"} leaves bit 2 set, so mask0 is 0xfffffffc. The
    // defaults constructor then runs and userId becomes 0 rather than null. An explicit
    // "userId":null clears the bit and keeps the null.
    if (mask0 == 0xfffffff8.toInt()) {
      return LivePkContributionVipSeats(
          avatarUrl = avatarUrl,
          nickName = nickName,
          userId = userId
      )
    } else {
      // The parameter types must match the synthetic constructor: two Strings, a boxed Integer for
      // userId, then the int mask and the marker.
      val localConstructor: Constructor<LivePkContributionVipSeats> =
          this.constructorRef ?: LivePkContributionVipSeats::class.java.getDeclaredConstructor(
              String::class.java, String::class.java, Int::class.javaObjectType,
              Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
          avatarUrl,
          nickName,
          userId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LivePkContributionVipSeats?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("avatarUrl")
    avatarUrlAdapter.toJson(writer, value_.avatarUrl)
    writer.name("nickName")
    avatarUrlAdapter.toJson(writer, value_.nickName)
    writer.name("userId")
    userIdAdapter.toJson(writer, value_.userId)
    writer.endObject()
  }

  /**
   * 48 is the exact result length: 21 characters of prefix, 26 of class name and one parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("LivePkContributionVipSeats").append(')') }
}
