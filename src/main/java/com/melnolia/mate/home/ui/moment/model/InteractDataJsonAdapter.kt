/*
 * Converts InteractData to and from JSON objects with the keys likeStatus, likeCount and
 * giftCount. Reading collects each field into a nullable local, skipping unknown keys. It then
 * builds the object and fails if any key was absent or explicitly null. Writing always emits all
 * three keys in a fixed order.
 */
package com.melnolia.mate.home.ui.moment.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InteractDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InteractData>() {
  /**
   * The order of these names defines the indexes 0, 1 and 2 used in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("likeStatus", "likeCount",
      "giftCount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "likeStatus")

  /**
   * One Int adapter serves both likeCount and giftCount.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "likeCount")

  override fun toString(): String = "GeneratedJsonAdapter(" + "InteractData" + ")"

  override fun fromJson(reader: JsonReader): InteractData {
    // The locals stay null until their key is read. This lets the end of the method tell an absent
    // key from a present one.
    var likeStatus: Boolean? = null
    var likeCount: Int? = null
    var giftCount: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Index -1 means the name is not in the options. Such a name and its value are skipped, so
      // extra fields are tolerated.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null is rejected at once, unlike a missing key, which fails only after
        // the object ends.
        0 -> likeStatus = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeStatus",
            "likeStatus", reader)
        1 -> likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount",
            "likeCount", reader)
        2 -> giftCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("giftCount",
            "giftCount", reader)
      }
    }
    reader.endObject()

    // For example, {"likeStatus":true,"likeCount":3} parses up to this point and then throws for
    // the missing giftCount.
    return InteractData(
        likeStatus = likeStatus ?: throw Util.missingProperty("likeStatus", "likeStatus", reader),
        likeCount = likeCount ?: throw Util.missingProperty("likeCount", "likeCount", reader),
        giftCount = giftCount ?: throw Util.missingProperty("giftCount", "giftCount", reader))
  }

  override fun toJson(writer: JsonWriter, value: InteractData?) {
    // A null value is refused rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("likeStatus")
    booleanAdapter.toJson(writer, value.likeStatus)
    writer.name("likeCount")
    intAdapter.toJson(writer, value.likeCount)
    writer.name("giftCount")
    intAdapter.toJson(writer, value.giftCount)
    writer.endObject()
  }
}
