/*
 * Reads and writes AnchorStateData as JSON with Moshi, passing each field to a nullable adapter
 * that is fetched from the Moshi instance at construction. fromJson matches keys by index against
 * options and records in the bit mask mask0 which of the seven parameters appeared. It then calls
 * the constructor directly, or, when some keys were absent, calls the synthetic defaults
 * constructor through reflection so the data class defaults fill the gaps. The reflected
 * constructor is cached in constructorRef after its first lookup. toJson writes all seven keys in
 * one fixed order.
 */
package com.melnolia.mate.home.bean

import com.melnolia.mate.home.users.AnchorsData
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AnchorStateDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AnchorStateData>() {
  /**
   * Positions in this list are the indices that selectName returns, so the order must match
   * branches 0 to 6 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("targetId", "playUrl",
      "lineStatus", "roomType", "roomTitle", "liveBackgrounds", "roomPk")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "targetId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "lineStatus")

  private val nullableListOfCoverImageAdapter:
      JsonAdapter<List<AnchorsData.Vo.CoverImage>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      AnchorsData.Vo.CoverImage::class.java), emptySet(), "liveBackgrounds")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "roomPk")

  @Volatile
  private var constructorRef: Constructor<AnchorStateData>? = null

  override fun fromJson(reader: JsonReader): AnchorStateData {
    var targetId: String? = null
    var playUrl: String? = null
    var lineStatus: Int? = null
    var roomType: Int? = null
    var roomTitle: String? = null
    var liveBackgrounds: List<AnchorsData.Vo.CoverImage>? = null
    var roomPk: Boolean? = null
    // Starts with every bit set, and each key read clears the bit at its parameter position, so a
    // bit still set marks a parameter whose default should apply.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          targetId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          playUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          lineStatus = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          roomType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          roomTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          liveBackgrounds = nullableListOfCoverImageAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          roomPk = nullableBooleanAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so roomPk becomes null rather than its
          // default false.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 has only the low seven bits clear, which means all seven keys were present.
    // Example: with just targetId and roomPk, mask0 is 0xffffffbe, so the reflective path runs and
    // bits 1 to 5 pick defaults for the other five.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constuctor directly
      return AnchorStateData(
          targetId = targetId,
          playUrl = playUrl,
          lineStatus = lineStatus,
          roomType = roomType,
          roomTitle = roomTitle,
          liveBackgrounds = liveBackgrounds,
          roomPk = roomPk
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor = constructorRef ?: AnchorStateData::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
        String::class.java, List::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // The synthetic constructor takes the seven values, then the mask, then a marker argument
    // passed as null.
    return localConstructor.newInstance(targetId, playUrl, lineStatus, roomType, roomTitle, liveBackgrounds, roomPk,
        mask0, null)
  }

  override fun toJson(writer: JsonWriter, `value`: AnchorStateData?) {
    // Only non-null values are accepted; callers that need null output must wrap the adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("targetId")
    nullableStringAdapter.toJson(writer, value.targetId)
    writer.name("playUrl")
    nullableStringAdapter.toJson(writer, value.playUrl)
    writer.name("lineStatus")
    nullableIntAdapter.toJson(writer, value.lineStatus)
    writer.name("roomType")
    nullableIntAdapter.toJson(writer, value.roomType)
    writer.name("roomTitle")
    nullableStringAdapter.toJson(writer, value.roomTitle)
    writer.name("liveBackgrounds")
    nullableListOfCoverImageAdapter.toJson(writer, value.liveBackgrounds)
    writer.name("roomPk")
    nullableBooleanAdapter.toJson(writer, value.roomPk)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AnchorStateData").append(')') }
}
