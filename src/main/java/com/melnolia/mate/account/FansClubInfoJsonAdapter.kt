/*
 * Converts FansClubInfo to and from a JSON object with five keys. No presence mask is needed here
 * because no property has a default. Missing keys stay null, and fromJson always calls the primary
 * constructor. toJson writes every name in declaration order.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class FansClubInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FansClubInfo>() {
  /**
   * The indices 0 to 4 that selectName returns for these names select the branches of the when in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("isLit", "isJoined", "name",
      "grade", "memberCount")

  /**
   * This adapter is shared by isLit and isJoined, and the Int adapter below is shared by grade and
   * memberCount.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isLit")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "grade")

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("FansClubInfo").append(')') }

  public override fun fromJson(reader: JsonReader): FansClubInfo {
    // Each local starts as null, so an absent key leaves its property null. When a key repeats,
    // the last value read wins.
    var isLit: Boolean? = null
    var isJoined: Boolean? = null
    var name: String? = null
    var grade: Int? = null
    var memberCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> isLit = booleanAdapter.fromJson(reader)
        1 -> isJoined = booleanAdapter.fromJson(reader)
        2 -> name = stringAdapter.fromJson(reader)
        3 -> grade = intAdapter.fromJson(reader)
        4 -> memberCount = intAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No key is required. For example, the input {} yields a FansClubInfo whose five properties
    // are all null.
    return FansClubInfo(
        isLit = isLit,
        isJoined = isJoined,
        name = name,
        grade = grade,
        memberCount = memberCount
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: FansClubInfo?): Unit {
    // A null value throws here instead of producing JSON null.
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isLit")
    booleanAdapter.toJson(writer, value.isLit)
    writer.name("isJoined")
    booleanAdapter.toJson(writer, value.isJoined)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("grade")
    intAdapter.toJson(writer, value.grade)
    writer.name("memberCount")
    intAdapter.toJson(writer, value.memberCount)
    writer.endObject()
  }
}
