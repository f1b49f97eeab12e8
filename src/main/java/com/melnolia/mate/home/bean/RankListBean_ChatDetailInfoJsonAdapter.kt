/*
 * Converts RankListBean.ChatDetailInfo to and from JSON using the same nine property names, types
 * and mask logic as the CharmVO adapter. Names are matched by their index in the Options table,
 * and values go through one shared String adapter and one shared nullable Int adapter. For partial
 * objects, the reflective constructor that fills in defaults is looked up once and cached. toJson
 * emits all nine names every time.
 */
package com.melnolia.mate.home.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RankListBean_ChatDetailInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RankListBean.ChatDetailInfo>() {
  /**
   * The when branches in fromJson rely on these positions; inserting a name shifts every later
   * index and its mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountId", "avatarUrl",
      "diffValue", "diffValueStr", "flowValueStr", "nickName", "rank", "userId", "userType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accountId")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "diffValue")

  /**
   * Volatile so a constructor cached by one thread is visible to others; concurrent first lookups
   * may both store it, with no other effect.
   */
  @Volatile
  private var constructorRef: Constructor<RankListBean.ChatDetailInfo>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"RankListBean.ChatDetailInfo"})"

  public override fun fromJson(reader: JsonReader): RankListBean.ChatDetailInfo {
    var accountId: String? = null
    var avatarUrl: String? = null
    var diffValue: Int? = null
    var diffValueStr: String? = null
    var flowValueStr: String? = null
    var nickName: String? = null
    var rank: Int? = null
    var userId: String? = null
    var userType: Int? = null
    // Every bit starts set, and reading the property at index n clears bit n; for example,
    // avatarUrl (index 1) turns 0xffffffff into 0xfffffffd.
    var mask: Int = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Values are read even when a name was already seen, so the last occurrence of a name
          // wins.
          accountId = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          avatarUrl = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          diffValue = intAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          diffValueStr = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          flowValueStr = stringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          nickName = stringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          rank = intAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          userId = stringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          userType = intAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unmatched names are consumed together with their complete value, so the loop stays
          // aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe00 is the starting mask with bits 0 to 8 cleared, reached only when all nine names
    // appeared at least once.
    if (mask == 0xfffffe00.toInt()) {
      return RankListBean.ChatDetailInfo(
        accountId = accountId,
        avatarUrl = avatarUrl,
        diffValue = diffValue,
        diffValueStr = diffValueStr,
        flowValueStr = flowValueStr,
        nickName = nickName,
        rank = rank,
        userId = userId,
        userType = userType,
      )
    } else {
      // Missing properties: the reflective constructor takes the nine values, then the mask as a
      // primitive Int, then null for the marker; each set low bit makes it ignore the passed value
      // and use that parameter's default.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          RankListBean.ChatDetailInfo::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaObjectType, String::class.java, String::class.java,
          String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Input with every name except userType leaves the mask at 0xffffff00 (bit 8 set), so only
      // userType falls back to its default.
      return localConstructor.newInstance(
        accountId,
        avatarUrl,
        diffValue,
        diffValueStr,
        flowValueStr,
        nickName,
        rank,
        userId,
        userType,
        mask,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: RankListBean.ChatDetailInfo?) {
    // A null value throws here instead of producing JSON null; callers that need null output wrap
    // the adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accountId")
    stringAdapter.toJson(writer, value.accountId)
    writer.name("avatarUrl")
    stringAdapter.toJson(writer, value.avatarUrl)
    writer.name("diffValue")
    intAdapter.toJson(writer, value.diffValue)
    writer.name("diffValueStr")
    stringAdapter.toJson(writer, value.diffValueStr)
    writer.name("flowValueStr")
    stringAdapter.toJson(writer, value.flowValueStr)
    writer.name("nickName")
    stringAdapter.toJson(writer, value.nickName)
    writer.name("rank")
    intAdapter.toJson(writer, value.rank)
    writer.name("userId")
    stringAdapter.toJson(writer, value.userId)
    writer.name("userType")
    intAdapter.toJson(writer, value.userType)
    writer.endObject()
  }
}
