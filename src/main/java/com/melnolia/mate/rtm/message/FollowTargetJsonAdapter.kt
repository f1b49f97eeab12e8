/*
 * Reads and writes FollowTarget as a JSON object with keys userId, nickName and gradeInfo.
 * fromJson walks the keys in any order, matches each against one Options table and fills the
 * matching local, while toJson writes all three keys in a fixed order.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FollowTargetJsonAdapter(moshi: Moshi) : JsonAdapter<FollowTarget>() {
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "nickName",
      "gradeInfo")

  /**
   * One String adapter serves both userId and nickName.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  private val gradeInfoAdapter: JsonAdapter<GradeInfo?> = moshi.adapter(GradeInfo::class.java,
      emptySet(), "gradeInfo")

  public override fun fromJson(reader: JsonReader): FollowTarget {
    var userId: String? = null
    var nickName: String? = null
    var gradeInfo: GradeInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The index follows the order given to Options.of: 0 is userId, 1 is nickName and 2 is
      // gradeInfo. A repeated key overwrites the earlier value, and absent keys stay null, so an
      // empty object yields a FollowTarget with all fields null.
      when (reader.selectName(options)) {
        0 -> userId = stringAdapter.fromJson(reader)
        1 -> nickName = stringAdapter.fromJson(reader)
        2 -> gradeInfo = gradeInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FollowTarget(
        userId = userId,
        nickName = nickName,
        gradeInfo = gradeInfo
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FollowTarget?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("nickName")
    stringAdapter.toJson(writer, value_.nickName)
    writer.name("gradeInfo")
    gradeInfoAdapter.toJson(writer, value_.gradeInfo)
    writer.endObject()
  }

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("FollowTarget").append(')') }
}
