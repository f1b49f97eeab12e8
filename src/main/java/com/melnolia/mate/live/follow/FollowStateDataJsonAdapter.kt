/*
 * Converts FollowStateData to and from JSON for Moshi with the same pattern as the FollowDataList
 * adapter, reduced to one key. fromJson reads status if present, skips every other key and tracks
 * presence in bit 0 of a mask. toJson always writes the status key inside an object.
 */
package com.melnolia.mate.live.follow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class FollowStateDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FollowStateData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "status")

  /**
   * Caches the reflected constructor across calls. It is looked up on the first call where status
   * is missing.
   */
  @Volatile
  private var constructorRef: Constructor<FollowStateData>? = null

  override fun fromJson(reader: JsonReader): FollowStateData {
    var status: Int? = null
    // A cleared bit marks a property that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          status = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only bit 0 is tracked, so 0xfffffffe means status was present; otherwise mask0 stays -1 with
    // every bit set.
    if (mask0 == 0xfffffffe.toInt()) {
      return FollowStateData(
        status = status
      )
    } else {
      // The property was missing: use the synthetic defaults constructor with the mask
      val localConstructor: Constructor<FollowStateData>? = this.constructorRef
      val constructor: Constructor<FollowStateData> = localConstructor ?:
          FollowStateData::class.java.getDeclaredConstructor(
          Int::class.javaObjectType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also {
        this.constructorRef = it
      }
      // With mask0 at -1 the defaults constructor substitutes the declared default for status,
      // null, so the result equals the null read here.
      return constructor.newInstance(`status`, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: FollowStateData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.endObject()
  }

  /**
   * 37 = 21 for "GeneratedJsonAdapter(" + 15 for FollowStateData + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("FollowStateData").append(')') }
}
