/*
 * Converts RankListBean.CharmVO to and from a JSON object of nine properties. Names are matched
 * through one Options table, and values go through one shared String adapter and one shared
 * nullable Int adapter. fromJson clears a mask bit for each property it sees. If all nine were
 * read, it builds the object directly; otherwise it uses a cached reflective constructor that
 * gives absent properties their defaults. toJson writes all nine names in a fixed order.
 */
package com.melnolia.mate.home.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RankListBean_CharmVOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RankListBean.CharmVO>() {
  /**
   * selectName returns a name's position in this list, so the indices in fromJson's when must
   * follow this order; a name not in the list gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountId", "avatarUrl",
      "diffValue", "diffValueStr", "flowValueStr", "nickName", "rank", "userId", "userType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accountId")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "diffValue")

  /**
   * Looked up on the first partial input and reused afterwards; racing threads may each look it
   * up, and the later write just replaces the earlier one.
   */
  @Volatile
  private var constructorRef: Constructor<RankListBean.CharmVO>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"RankListBean.CharmVO"})"

  public override fun fromJson(reader: JsonReader): RankListBean.CharmVO {
    var accountId: String? = null
    var avatarUrl: String? = null
    var diffValue: Int? = null
    var diffValueStr: String? = null
    var flowValueStr: String? = null
    var nickName: String? = null
    var rank: Int? = null
    var userId: String? = null
    var userType: Int? = null
    // Bit n is cleared when the name at index n is read, so input holding only accountId and rank
    // ends with 0xffffffbe.
    var mask: Int = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated name overwrites the earlier value; its bit is already clear, so the mask
          // does not change.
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
          // skipValue discards the whole value, nested objects and arrays included, so unknown
          // properties never reach the result.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All nine low bits clear means every property was present, so the primary constructor needs
    // no defaults.
    if (mask == 0xfffffe00.toInt()) {
      return RankListBean.CharmVO(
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
      // Partial input: the primitive Int parameter receives the mask, whose set bits tell the
      // constructor which parameters to replace with their declared defaults, and the trailing
      // marker parameter gets null.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          RankListBean.CharmVO::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaObjectType, String::class.java, String::class.java,
          String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // With the mask 0xffffffbe from the example above, only accountId and rank keep what was
      // read; the other seven take their defaults.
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

  public override fun toJson(writer: JsonWriter, value: RankListBean.CharmVO?) {
    // Null is rejected rather than written as JSON null; a nullSafe() wrapper handles null before
    // this method is called.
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
