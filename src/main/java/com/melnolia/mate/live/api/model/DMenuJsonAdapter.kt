/*
 * Converts DMenu to and from a JSON object with seven keys. fromJson walks the object once,
 * matches each name against options by index, skips unknown keys, and builds DMenu only after
 * endObject. menuId, giftNum and serialNo must be present and non-null. mtGiftVO, text, title and
 * totalValue stay null when absent or null. toJson writes all seven names in a fixed order.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DMenuJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DMenu>() {
  /**
   * The position of each name is the case number used in fromJson's when.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("menuId", "giftNum", "mtGiftVO",
      "serialNo", "text", "title", "totalValue")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "menuId")

  /**
   * Shared by giftNum and serialNo, whose null results fromJson rejects.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "giftNum")

  private val giftAdapter: JsonAdapter<Gift> = moshi.adapter(Gift::class.java, emptySet(),
      "mtGiftVO")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "text")

  /**
   * Uses the boxed Int type, so totalValue can hold null, unlike the two fields read through
   * intAdapter.
   */
  private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "totalValue")

  override fun toString(): String = "GeneratedJsonAdapter(DMenu)"

  /**
   * Every DMenu parameter is passed explicitly, so no defaults mask or reflection is needed.
   */
  override fun fromJson(reader: JsonReader): DMenu {
    var menuId: Long? = null
    var giftNum: Int? = null
    var mtGiftVO: Gift? = null
    var serialNo: Int? = null
    var text: String? = null
    var title: String? = null
    var totalValue: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped with their values, so extra JSON fields never fail the read.
          reader.skipName()
          reader.skipValue()
        }
        // A present-but-null value throws unexpectedNull here, while a missing key throws
        // missingProperty at construction.
        0 -> menuId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuId", "menuId", reader)
        1 -> giftNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("giftNum", "giftNum", reader)
        // Nullable fields take JSON null without any check.
        2 -> mtGiftVO = giftAdapter.fromJson(reader)
        3 -> serialNo = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serialNo", "serialNo", reader)
        4 -> text = stringAdapter.fromJson(reader)
        5 -> title = stringAdapter.fromJson(reader)
        6 -> totalValue = integerAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // The required-field checks run only after the whole object has been consumed, so a missing
    // menuId is reported at the end of the object.
    return DMenu(
        menuId = menuId ?: throw Util.missingProperty("menuId", "menuId", reader),
        giftNum = giftNum ?: throw Util.missingProperty("giftNum", "giftNum", reader),
        mtGiftVO = mtGiftVO,
        serialNo = serialNo ?: throw Util.missingProperty("serialNo", "serialNo", reader),
        text = text,
        title = title,
        totalValue = totalValue
    )
  }

  override fun toJson(writer: JsonWriter, value_: DMenu?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The key order follows the options list.
    writer.beginObject()
    writer.name("menuId")
    longAdapter.toJson(writer, value_.menuId)
    writer.name("giftNum")
    intAdapter.toJson(writer, value_.giftNum)
    writer.name("mtGiftVO")
    giftAdapter.toJson(writer, value_.mtGiftVO)
    writer.name("serialNo")
    intAdapter.toJson(writer, value_.serialNo)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("totalValue")
    integerAdapter.toJson(writer, value_.totalValue)
    writer.endObject()
  }
}
