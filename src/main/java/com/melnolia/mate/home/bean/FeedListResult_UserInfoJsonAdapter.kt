/*
 * Converts FeedListResult.UserInfo to and from a JSON object with five nullable string keys, and
 * one Moshi String adapter serves all of them. fromJson reads the keys in any order, skips unknown
 * names and clears one mask bit for each key it sees. It then calls the constructor directly or,
 * when keys were missing, calls a reflected defaults constructor cached in constructorRef. toJson
 * writes every key back in declaration order.
 */
package com.melnolia.mate.home.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FeedListResult_UserInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeedListResult.UserInfo>() {
  /**
   * selectName returns the position in this list, from userId at 0 to lineStatusName at 4, and the
   * when branches and mask bits follow that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "accountId",
      "avatarUrl", "nickName", "lineStatusName")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  @Volatile
  private var constructorRef: Constructor<FeedListResult.UserInfo>? = null

  override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(").append("FeedListResult.UserInfo").append(')') }

  override fun fromJson(reader: JsonReader): FeedListResult.UserInfo {
    var userId: String? = null
    var accountId: String? = null
    var avatarUrl: String? = null
    var nickName: String? = null
    var lineStatusName: String? = null
    // Each key found clears its bit (userId is bit 0, lineStatusName is bit 4). Any bit still set
    // tells the defaults constructor to use that parameter's default value, and a JSON null counts
    // as present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          userId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          accountId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          avatarUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          nickName = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          lineStatusName = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the low five bits cleared, so every key appeared. For example, a
    // payload with only userId and nickName gives 0xfffffff6 and goes through reflection.
    return if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      FeedListResult.UserInfo(
          userId = userId,
          accountId = accountId,
          avatarUrl = avatarUrl,
          nickName = nickName,
          lineStatusName = lineStatusName
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<FeedListResult.UserInfo> = this.constructorRef ?:
          FeedListResult.UserInfo::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The argument order must match the lookup above: five strings, then the mask, then null for
      // the marker parameter.
      localConstructor.newInstance(
          userId,
          accountId,
          avatarUrl,
          nickName,
          lineStatusName,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: FeedListResult.UserInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("accountId")
    stringAdapter.toJson(writer, value_.accountId)
    writer.name("avatarUrl")
    stringAdapter.toJson(writer, value_.avatarUrl)
    writer.name("nickName")
    stringAdapter.toJson(writer, value_.nickName)
    writer.name("lineStatusName")
    stringAdapter.toJson(writer, value_.lineStatusName)
    writer.endObject()
  }
}
